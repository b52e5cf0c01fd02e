// Stand-in for the Filesystem plugin's result helper.
package com.capacitorjs.plugins.filesystem

import android.net.Uri
import com.getcapacitor.JSObject

fun createUriResult(uri: Uri): JSObject = JSObject().apply { put("uri", uri.toString()) }
