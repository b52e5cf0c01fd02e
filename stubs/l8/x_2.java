// Stand-in for OkHttp's ResponseBody: a declared length and one source.
package l8;

import java.io.InputStream;

public final class x_2 {
    private final long length;
    private final c9.g source;

    public x_2(InputStream in, long length) {
        this.length = length;
        this.source = new c9.g(in);
    }

    /** The declared length, or -1 when unknown. */
    public long a() {
        return length;
    }

    public c9.g d() {
        return source;
    }
}
