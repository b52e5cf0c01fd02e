package streams

import data.Session
import java.io.InputStream
import java.io.OutputStream
import pipes.Result
import pipes.Target

/** Writes to a session's target side; [length] is -1 when unknown. */
class TargetStream(val session: Session, private val side: OutputStream, val length: Long, val flag: Boolean) : Target {
    override fun write(bytes: ByteArray) {
        side.write(bytes)
        side.flush()
    }
}

/** Reads from a session's result side. */
class ResultStream(val session: Session, private val side: InputStream) : Result {
    override fun read(bytes: ByteArray): Int = side.read(bytes)
}
