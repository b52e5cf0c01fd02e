// Stand-in for Play services' IMessengerCompat proxy: it keeps the binder.
package e4;

import android.os.IBinder;

public class g {
    public final IBinder binder;

    public g(IBinder binder) {
        this.binder = binder;
    }
}
