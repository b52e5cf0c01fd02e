// Stand-in for the live-update Capacitor plugin: how it completes its calls.
package io.capawesome.capacitorjs.plugins.liveupdate;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

public class LiveUpdatePlugin {
    /** Rejects the call with the error's message. */
    public static void d(LiveUpdatePlugin plugin, PluginCall call, Exception error) {
        call.reject(error.getMessage());
    }

    /** Resolves the call with no data. */
    public static void e(LiveUpdatePlugin plugin, PluginCall call) {
        call.resolve();
    }

    /** Resolves the call with the result's value. */
    public static void f(LiveUpdatePlugin plugin, PluginCall call, Object value) {
        call.resolve((JSObject) value);
    }
}
