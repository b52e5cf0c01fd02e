// Stand-in for the Filesystem plugin's call helpers.
package com.capacitorjs.plugins.filesystem

import com.getcapacitor.JSObject
import com.getcapacitor.PluginCall

/** A plugin error: its code and message. */
class ErrorInfo(val code: String, val message: String)

/** Resolves the call; the callback is not kept. */
fun PluginCall.sendSuccess(result: JSObject?) {
    setKeepAlive(false)
    resolve(result)
}

fun PluginCall.sendError(error: ErrorInfo) {
    reject(error.message, error.code, null)
}
