// Stand-in for Okio's Sink.
package c9;

import java.io.IOException;

public interface t_2 {
    void n(e_2 source, long count) throws IOException;

    void flush() throws IOException;

    void close() throws IOException;
}
