// Stand-in for Okio's OutputStream sink.
package c9;

import java.io.IOException;
import java.io.OutputStream;

public final class n_2 implements t_2 {
    private final OutputStream out;

    public n_2(OutputStream out, x_2 timeout) {
        this.out = out;
    }

    /** Writes exactly count bytes of source and removes them from it. */
    @Override
    public void n(e_2 source, long count) throws IOException {
        source.writeTo(out, count);
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    @Override
    public void close() throws IOException {
        out.close();
    }
}
