package files

import android.net.Uri

/** The app's folders that a path can be relative to. */
enum class Directory { PRIMARY, SECONDARY, TERTIARY, QUATERNARY, EXTERNAL, DOCUMENTS }

/** A path to resolve, relative to [directory] or, without one, a URI. */
class FileRequest(val directory: Directory?, val path: String)

/** A resolved file. */
interface FileTarget {
    val uri: Uri
}

class UriTarget(override val uri: Uri) : FileTarget

/** A path that resolves outside its folder, or has an unknown scheme. */
class UnsupportedPathException(path: String) : Exception("Unsupported path: $path")
