// Stand-in for WorkManager's Processor: the work that runs, and why stopped work stopped.
package t2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class d {
    public final Set<i_2> running = new HashSet<>();
    public final Map<i_2, Integer> stopReasons = new HashMap<>();

    public synchronized void startWork(i_2 token) {
        running.add(token);
    }

    /** Stops the token's work; false when it was not running. */
    public synchronized boolean stop(i_2 token, int reason) {
        if (!running.remove(token)) {
            return false;
        }
        stopReasons.put(token, reason);
        return true;
    }
}
