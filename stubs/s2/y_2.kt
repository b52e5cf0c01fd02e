// Stand-in for the Filesystem plugin's call helpers.
package s2

import com.getcapacitor.JSObject
import com.getcapacitor.PluginCall

/** A plugin error: its code and message. */
class ErrorInfo(val code: String, val message: String)

object y_2 {
    /** Resolves the call; mask 2 means the callback is not kept. */
    @JvmStatic
    fun I(call: PluginCall, data: JSObject?, mask: Int) {
        call.setKeepAlive((mask and 2) == 0)
        call.resolve(data)
    }

    @JvmStatic
    fun H(call: PluginCall, error: ErrorInfo) {
        call.reject(error.message, error.code, null)
    }
}
