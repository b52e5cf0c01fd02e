// Stand-in for AndroidX core's FontRequestCallback.
package o0;

import android.graphics.Typeface;

public class d {
    public void onTypefaceRetrieved(Typeface typeface) {
    }

    public void onTypefaceRequestFailed(int reason) {
    }
}
