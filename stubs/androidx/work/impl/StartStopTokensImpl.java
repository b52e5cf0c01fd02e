// Stand-in for WorkManager's StartStopTokensImpl: one token per work id and generation.
package androidx.work.impl;

import app.work.WorkGenerationalId;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StartStopTokensImpl {
    public final Map<WorkGenerationalId, StartStopToken> runs = new LinkedHashMap<>();

    /** Removes and returns the tokens of every generation of the spec. */
    public List<StartStopToken> remove(String workSpecId) {
        List<StartStopToken> removed = new ArrayList<>();
        for (Iterator<Map.Entry<WorkGenerationalId, StartStopToken>> it = runs.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<WorkGenerationalId, StartStopToken> entry = it.next();
            if (entry.getKey().workSpecId.equals(workSpecId)) {
                removed.add(entry.getValue());
                it.remove();
            }
        }
        return removed;
    }

    public StartStopToken tokenFor(WorkGenerationalId id) {
        return runs.computeIfAbsent(id, StartStopToken::new);
    }
}
