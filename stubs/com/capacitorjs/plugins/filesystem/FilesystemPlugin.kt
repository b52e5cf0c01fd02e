// Stand-in for Capacitor's Filesystem plugin: its path resolver is the project's Holder kind 7.
package com.capacitorjs.plugins.filesystem

import android.content.Context
import app.support.Holder

class FilesystemPlugin(context: Context) {
    val controller = Holder(context)
}
