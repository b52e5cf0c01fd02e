// Stand-in for OkHttp's Request: url, method and headers taken from the builder.
package app.support;

import app.work.MultiHolder;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class d0_2 {
    public final URL url;
    public final String method;
    public final List<String> headers;

    public d0_2(MultiHolder builder) {
        if (builder.first == null) {
            throw new IllegalStateException("url == null");
        }
        url = (URL) builder.first;
        method = (String) builder.second;
        headers = new ArrayList<>(((f6.a_2) builder.third).namesAndValues);
    }
}
