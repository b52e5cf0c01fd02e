// Stand-in for Okio's Buffer: a byte queue; d_2 is the number of unread bytes.
package c9;

import java.io.IOException;
import java.io.OutputStream;

public final class e_2 {
    public long d_2;
    private byte[] data = new byte[8192];
    private int head;

    void write(byte[] bytes, int count) {
        int tail = head + (int) d_2;
        if (tail + count > data.length) {
            byte[] moved = new byte[Math.max(data.length, (int) d_2 + count)];
            System.arraycopy(data, head, moved, 0, (int) d_2);
            data = moved;
            tail -= head;
            head = 0;
        }
        System.arraycopy(bytes, 0, data, tail, count);
        d_2 += count;
    }

    void writeTo(OutputStream out, long count) throws IOException {
        if (count < 0 || count > d_2) {
            throw new IllegalArgumentException("count " + count + " of " + d_2);
        }
        out.write(data, head, (int) count);
        head += (int) count;
        d_2 -= count;
    }
}
