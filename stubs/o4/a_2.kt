// Stand-in for the Filesystem plugin's result helper.
package o4

import android.net.Uri
import com.getcapacitor.JSObject

object a_2 {
    fun m(uri: Uri): JSObject = JSObject().apply { put("uri", uri.toString()) }
}
