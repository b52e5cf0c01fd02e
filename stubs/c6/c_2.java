// Stand-in for OkHttp's Callback, handing the outcome on to a project Callback.
package c6;

import callbacks.Callback;
import java.io.IOException;

public final class c_2 {
    private final Callback callback;

    public c_2(int kind, Callback callback) {
        this.callback = callback;
    }

    public void onFailure(IOException e) {
        callback.onError(e);
    }

    public void onResponse(l8.Response response) {
        callback.onSuccess(response);
    }
}
