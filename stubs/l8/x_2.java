// Stand-in for OkHttp's ResponseBody: a declared length and one source.
package l8;

import java.io.InputStream;
import okio.BufferedSource;
import okio.Okio;

public final class x_2 {
    private final long length;
    private final BufferedSource source;

    public x_2(InputStream in, long length) {
        this.length = length;
        this.source = Okio.buffer(Okio.source(in));
    }

    /** The declared length, or -1 when unknown. */
    public long a() {
        return length;
    }

    public BufferedSource d() {
        return source;
    }
}
