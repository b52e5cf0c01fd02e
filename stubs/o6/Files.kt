// Stand-ins for the Filesystem plugin's file errors and read options.
package o6

import java.nio.charset.Charset

/** The file at path does not exist. */
class o_2(path: String, cause: Throwable?) : Exception("File does not exist: $path", cause)

/** How a file is read in chunks: text in [encoding], or Base64 when it is null. */
class z_2(val encoding: Charset?, val chunkSize: Int)
