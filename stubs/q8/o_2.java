// Stand-in for OkHttp's RealCall.
package q8;

import app.support.d0_2;
import java.util.concurrent.atomic.AtomicBoolean;

public final class o_2 {
    public final l8.s_2 client;
    public final d0_2 request;
    public final AtomicBoolean g = new AtomicBoolean();
    public Object h;

    public o_2(l8.s_2 client, d0_2 request) {
        this.client = client;
        this.request = request;
    }
}
