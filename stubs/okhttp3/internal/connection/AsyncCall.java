// Stand-in for OkHttp's AsyncCall: performs the request over java.net and hands on the outcome.
package okhttp3.internal.connection;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * This stub reads the whole body into memory over HttpURLConnection before calling back, unlike
 * OkHttp, whose response body streams from the open connection.
 */
public final class AsyncCall implements Runnable {
    private final RealCall call;
    private final Callback callback;

    public AsyncCall(RealCall call, Callback callback) {
        this.call = call;
        this.callback = callback;
    }

    @Override
    public void run() {
        Response response;
        try {
            HttpURLConnection connection = (HttpURLConnection) call.request.url.openConnection();
            connection.setRequestMethod(call.request.method);
            for (int i = 0; i < call.request.headers.size(); i += 2) {
                connection.addRequestProperty(call.request.headers.get(i), call.request.headers.get(i + 1));
            }
            int code = connection.getResponseCode();
            InputStream stream = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            long length = connection.getContentLengthLong();
            byte[] body = stream == null ? new byte[0] : stream.readAllBytes();
            connection.disconnect();
            response = new Response(code, new ResponseBody(new ByteArrayInputStream(body), length));
        } catch (IOException e) {
            callback.onFailure(e);
            return;
        }
        callback.onResponse(response);
    }
}
