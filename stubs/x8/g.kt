// Stand-in for the Filesystem plugin's chunked file reader.
package x8

import android.util.Base64
import java.io.InputStream
import o6.z_2

object g {
    /**
     * Emits the stream in chunks of at least bufferSize bytes (a multiple of 3 for Base64, so
     * the chunks join), as text in the options' encoding or as Base64.
     */
    suspend fun A(stream: InputStream, options: z_2, bufferSize: Int, emit: suspend (String) -> Unit) {
        val size = maxOf(options.chunkSize, bufferSize).let { if (options.encoding == null) it - it % 3 else it }
        while (true) {
            val bytes = stream.readNBytes(size)
            if (bytes.isEmpty()) return
            emit(options.encoding?.let { String(bytes, it) } ?: Base64.encodeToString(bytes, Base64.NO_WRAP))
        }
    }
}
