// Stand-in for AndroidX core's handler executor: runs each task on the handler's thread.
package a0;

import android.os.Handler;
import java.util.concurrent.Executor;

public final class c_2 implements Executor {
    private final Handler handler;

    public c_2(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void execute(Runnable task) {
        handler.post(task);
    }
}
