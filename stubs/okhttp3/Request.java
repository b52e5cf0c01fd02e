// Stand-in for OkHttp's Request: url, method and headers taken from the builder.
package okhttp3;

import app.work.MultiHolder;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class Request {
    public final URL url;
    public final String method;
    public final List<String> headers;

    public Request(MultiHolder builder) {
        if (builder.first == null) {
            throw new IllegalStateException("url == null");
        }
        url = (URL) builder.first;
        method = (String) builder.second;
        headers = new ArrayList<>(((Headers.Builder) builder.third).namesAndValues);
    }
}
