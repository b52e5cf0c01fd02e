// Stand-in for Okio's BufferedSource over an InputStream.
package c9;

import java.io.IOException;
import java.io.InputStream;

public class g {
    private final InputStream in;

    public g(InputStream in) {
        this.in = in;
    }

    /** Reads at most max bytes into sink; -1 at the end. */
    public long g(e_2 sink, long max) throws IOException {
        byte[] bytes = new byte[(int) Math.min(max, 8192)];
        int read = in.read(bytes);
        if (read > 0) {
            sink.write(bytes, read);
        }
        return read;
    }

    public void close() throws IOException {
        in.close();
    }
}
