// Stand-in for AndroidX core's runnable that hands a typeface to its callback.
package d5;

import android.graphics.Typeface;

public final class r_2 implements Runnable {
    private final o0.d callback;
    private final Typeface typeface;

    public r_2(int kind, o0.d callback, Typeface typeface) {
        this.callback = callback;
        this.typeface = typeface;
    }

    @Override
    public void run() {
        callback.onTypefaceRetrieved(typeface);
    }
}
