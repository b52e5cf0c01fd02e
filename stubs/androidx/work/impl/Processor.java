// Stand-in for WorkManager's Processor: the work that runs, and why stopped work stopped.
package androidx.work.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Processor {
    public final Set<StartStopToken> running = new HashSet<>();
    public final Map<StartStopToken, Integer> stopReasons = new HashMap<>();

    public synchronized void startWork(StartStopToken token) {
        running.add(token);
    }

    /** Stops the token's work; false when it was not running. */
    public synchronized boolean stop(StartStopToken token, int reason) {
        if (!running.remove(token)) {
            return false;
        }
        stopReasons.put(token, reason);
        return true;
    }
}
