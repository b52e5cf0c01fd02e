// Stand-in for OkHttp's Callback, handing the outcome on to a project Callback.
package okhttp3;

import java.io.IOException;

public final class Callback {
    private final callbacks.Callback callback;

    public Callback(int kind, callbacks.Callback callback) {
        this.callback = callback;
    }

    public void onFailure(IOException e) {
        callback.onError(e);
    }

    public void onResponse(Response response) {
        callback.onSuccess(response);
    }
}
