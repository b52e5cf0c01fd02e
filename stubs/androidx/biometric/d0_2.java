// Stand-in for AndroidX's runnable that hands a failure status to a font callback.
package androidx.biometric;

public final class d0_2 implements Runnable {
    private final o0.d callback;
    private final int status;

    public d0_2(o0.d callback, int status) {
        this.callback = callback;
        this.status = status;
    }

    @Override
    public void run() {
        callback.onTypefaceRequestFailed(status);
    }
}
