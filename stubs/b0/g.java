// Stand-in for AndroidX core's font request result: a typeface or a failure status.
package b0;

import android.graphics.Typeface;

public final class g {
    public final Typeface a;
    public final int b;

    public g(Typeface typeface, int status) {
        a = typeface;
        b = status;
    }
}
