// Stand-in for WorkManager's StopWorkRunnable.
package androidx.work.impl.utils;

import androidx.work.impl.Processor;
import androidx.work.impl.StartStopToken;

public final class StopWorkRunnable implements Runnable {
    private final Processor processor;
    private final StartStopToken token;
    private final int reason;

    public StopWorkRunnable(Processor processor, StartStopToken token, int reason) {
        this.processor = processor;
        this.token = token;
        this.reason = reason;
    }

    @Override
    public void run() {
        // Unlike WorkManager, the returned outcome is not logged.
        processor.stop(token, reason);
    }
}
