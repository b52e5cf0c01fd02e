// Stand-in for AndroidX core's handler executor: runs each task on the handler's thread.
package androidx.core.provider;

import android.os.Handler;
import java.util.concurrent.Executor;

public final class RequestExecutor {
    private RequestExecutor() {
    }

    public static final class HandlerExecutor implements Executor {
        private final Handler handler;

        public HandlerExecutor(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void execute(Runnable task) {
            handler.post(task);
        }
    }
}
