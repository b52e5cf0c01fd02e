// Stand-in for Capacitor's PluginCall: it keeps what the call was resolved or rejected with.
package com.getcapacitor;

public class PluginCall {
    public JSObject resolved;
    public boolean isResolved;
    public String rejectMessage;
    public String rejectCode;
    public String methodName;
    public boolean keepAlive;

    public String getMethodName() {
        return methodName;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public void resolve(JSObject data) {
        isResolved = true;
        resolved = data;
    }

    public void resolve() {
        resolve(null);
    }

    public void reject(String message) {
        reject(message, null, null);
    }

    /**
     * The exception is ignored here; Capacitor logs it when not null.
     */
    public void reject(String message, String code, Exception error) {
        rejectMessage = message;
        rejectCode = code;
    }
}
