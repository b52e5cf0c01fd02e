/*
 * Splits one socket into a sink and a source that share a holder. The holder's primary is the
 * socket, and its secondary is an AtomicInteger counting closed halves. Each close shuts down its
 * own direction, and the close that brings the count to 2 closes the socket.
 */
package socket

import app.support.Holder
import java.net.Socket
import java.util.concurrent.atomic.AtomicInteger
import stream.DataSink
import stream.DataSource

/** Closing one half shuts it down; the socket is closed when both halves are. */
private fun closeHalf(holder: Holder, shutdown: (Socket) -> Unit) {
    val socket = holder.primary as Socket
    shutdown(socket)
    if ((holder.secondary as AtomicInteger).incrementAndGet() == 2) socket.close()
}

class SocketSink(private val holder: Holder) : DataSink {
    override fun write(bytes: ByteArray) {
        (holder.primary as Socket).getOutputStream().apply { write(bytes); flush() }
    }

    override fun close() = closeHalf(holder) { it.shutdownOutput() }
}

class SocketSource(private val holder: Holder) : DataSource {
    /**
     * Returns -1 at the end of the stream, as DataSource expects.
     */
    override fun read(bytes: ByteArray): Int = (holder.primary as Socket).getInputStream().read(bytes)

    override fun close() = closeHalf(holder) { it.shutdownInput() }
}
