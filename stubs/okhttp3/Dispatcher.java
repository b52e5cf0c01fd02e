// Stand-in for OkHttp's Dispatcher: runs calls on background threads.
package okhttp3;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Dispatcher {
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "http-call");
        thread.setDaemon(true);
        return thread;
    });

    public void enqueue(Runnable call) {
        executor.execute(call);
    }
}
