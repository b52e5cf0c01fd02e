// Stand-in for the Filesystem plugin's helper that turns a failure into its error code and message.
package com.capacitorjs.plugins.filesystem

import files.UnsupportedPathException

/** The error a call of methodName reports for this failure. */
fun Throwable.toFilesystemError(methodName: String): ErrorInfo {
    val code = when (this) {
        is DoesNotExistException -> "OS-PLUG-FILE-0004"
        is UnsupportedPathException -> "OS-PLUG-FILE-0002"
        else -> "OS-PLUG-FILE-0010"
    }
    return ErrorInfo(code, "$methodName failed: $message")
}
