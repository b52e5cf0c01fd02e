// Stand-in for the live-update Capacitor plugin: how it completes its calls.
package io.capawesome.capacitorjs.plugins.liveupdate;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

public class LiveUpdatePlugin {
    /** Rejects the call with the error's message. */
    public void rejectCall(PluginCall call, Exception error) {
        call.reject(error.getMessage());
    }

    /** Resolves the call with no data. */
    public void resolveCall(PluginCall call) {
        call.resolve();
    }

    /** Resolves the call with the result's value. */
    public void resolveCall(PluginCall call, Object value) {
        call.resolve((JSObject) value);
    }
}
