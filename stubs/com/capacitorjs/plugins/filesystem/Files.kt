// Stand-ins for the Filesystem plugin's file errors and read options.
package com.capacitorjs.plugins.filesystem

import java.nio.charset.Charset

/** The file at path does not exist. */
class DoesNotExistException(path: String, cause: Throwable?) : Exception("File does not exist: $path", cause)

/** How a file is read in chunks: text in [encoding], or Base64 when it is null. */
class ReadInChunksOptions(val encoding: Charset?, val chunkSize: Int)
