// Stand-in for OkHttp's RealCall.
package okhttp3.internal.connection;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Unlike OkHttp's RealCall, this stub holds state only and has no execute or enqueue.
 */
public final class RealCall {
    public final OkHttpClient client;
    public final Request request;
    public final AtomicBoolean executed = new AtomicBoolean();
    public Object callStackTrace;

    public RealCall(OkHttpClient client, Request request) {
        this.client = client;
        this.request = request;
    }
}
