// Stand-in for Play services' TaskCompletionSource.
package y4;

import java.util.ArrayList;
import java.util.List;

public class i_2 {
    public final h_2 a = new h_2();
    public final List<c_2> listeners = new ArrayList<>();

    /** Fails the task with e and tells its listeners; false if it was already complete. */
    public boolean b(Exception e) {
        if (a.complete) {
            return false;
        }
        a.complete = true;
        a.exception = e;
        for (c_2 listener : listeners) {
            listener.f(a);
        }
        return true;
    }
}
