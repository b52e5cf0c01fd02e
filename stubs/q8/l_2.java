// Stand-in for OkHttp's AsyncCall: performs the request over java.net and hands on the outcome.
package q8;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public final class l_2 implements Runnable {
    private final o_2 call;
    private final c6.c_2 callback;

    public l_2(o_2 call, c6.c_2 callback) {
        this.call = call;
        this.callback = callback;
    }

    @Override
    public void run() {
        l8.Response response;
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
            response = new l8.Response(code, new l8.x_2(new ByteArrayInputStream(body), length));
        } catch (IOException e) {
            callback.onFailure(e);
            return;
        }
        callback.onResponse(response);
    }
}
