// Stand-in for OkHttp's Dispatcher: runs calls on background threads.
package l8;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class k_2 {
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "http-call");
        thread.setDaemon(true);
        return thread;
    });

    public static void c(k_2 dispatcher, Runnable call, Object unused, int mask) {
        dispatcher.executor.execute(call);
    }
}
