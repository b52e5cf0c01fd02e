// Stand-in for the Filesystem plugin's chunked file reader.
package com.capacitorjs.plugins.filesystem

import android.util.Base64
import java.io.InputStream

/**
 * Emits the stream in chunks: as Base64 of at least bufferSize bytes (a multiple of 3, so the
 * chunks join), or as text of that many characters in the options' encoding, decoded through
 * one reader for the whole stream so that no character is split between chunks.
 */
suspend fun readFileInChunks(stream: InputStream, options: ReadInChunksOptions, bufferSize: Int, emit: suspend (String) -> Unit) {
    val size = maxOf(options.chunkSize, bufferSize)
    val encoding = options.encoding
    if (encoding == null) {
        while (true) {
            val bytes = stream.readNBytes(size - size % 3)
            if (bytes.isEmpty()) return
            emit(Base64.encodeToString(bytes, Base64.NO_WRAP))
        }
    }
    val reader = stream.reader(encoding)
    val chars = CharArray(size)
    while (true) {
        var count = 0
        while (count < size) count += reader.read(chars, count, size - count).takeIf { it >= 0 } ?: break
        if (count == 0) return
        emit(String(chars, 0, count))
    }
}
