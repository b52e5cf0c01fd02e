// Stand-in for WorkManager's StopWorkRunnable.
package c3;

public final class k_2 implements Runnable {
    private final t2.d processor;
    private final t2.i_2 token;
    private final int reason;

    public k_2(t2.d processor, t2.i_2 token, int reason) {
        this.processor = processor;
        this.token = token;
        this.reason = reason;
    }

    @Override
    public void run() {
        processor.stop(token, reason);
    }
}
