// Stand-in for AndroidX core's font request result: a typeface or a failure status.
package androidx.core.provider;

import android.graphics.Typeface;

public final class FontRequestWorker {
    private FontRequestWorker() {
    }

    public static final class TypefaceResult {
        public final Typeface mTypeface;
        public final int mResult;

        public TypefaceResult(Typeface typeface, int result) {
            mTypeface = typeface;
            mResult = result;
        }
    }
}
