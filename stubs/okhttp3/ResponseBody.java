// Stand-in for OkHttp's ResponseBody: a declared length and one source.
package okhttp3;

import java.io.InputStream;
import okio.BufferedSource;
import okio.Okio;

public final class ResponseBody {
    private final long length;
    private final BufferedSource source;

    public ResponseBody(InputStream in, long length) {
        this.length = length;
        this.source = Okio.buffer(Okio.source(in));
    }

    /** The declared length, or -1 when unknown. */
    public long contentLength() {
        return length;
    }

    public BufferedSource source() {
        return source;
    }
}
