// Stand-in for Play services' TaskCompletionSource.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;

public class TaskCompletionSource {
    public final Task task = new Task();
    public final List<OnCompleteListener> listeners = new ArrayList<>();

    /** Fails the task with e and tells its listeners; false if it was already complete. */
    public boolean trySetException(Exception e) {
        if (task.complete) {
            return false;
        }
        task.complete = true;
        task.exception = e;
        for (OnCompleteListener listener : listeners) {
            listener.onComplete(task);
        }
        return true;
    }
}
