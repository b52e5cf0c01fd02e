// Stand-in for Play services' IMessengerCompat proxy: it keeps the binder.
package com.google.android.gms.iid;

import android.os.IBinder;

public class MessengerCompat {
    public final IBinder binder;

    public MessengerCompat(IBinder binder) {
        this.binder = binder;
    }
}
