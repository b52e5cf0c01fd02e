// Stand-in for Play services' ApiException: an error carrying a Status.
package app.support;

import com.google.android.gms.common.api.Status;

public class a0_2 extends Exception {
    public final Status status;

    public a0_2(Status status) {
        super(status.statusCode + ": " + status.statusMessage);
        this.status = status;
    }
}
