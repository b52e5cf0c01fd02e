// Stand-in for AndroidX core's IconCompat: only a resource icon, as the project's code uses it.
package androidx.core.graphics.drawable;

import android.content.Context;
import android.graphics.drawable.Icon;

public class IconCompat {
    private final int resId;

    private IconCompat(int resId) {
        this.resId = resId;
    }

    /** An icon from a drawable resource. */
    public static IconCompat createWithResource(int resId) {
        return new IconCompat(resId);
    }

    /** The resource id. */
    public int getResId() {
        return resId;
    }

    public Icon toIcon(Context context) {
        return Icon.createWithResource(context == null ? "" : context.getPackageName(), resId);
    }
}
