// Stand-in for WorkManager's StartStopTokens: one token per work id and generation.
package n;

import app.work.WorkGenerationalId;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class b_2 {
    public final Map<WorkGenerationalId, t2.i_2> a = new LinkedHashMap<>();

    /** Removes and returns the tokens of every generation of the spec. */
    public List<t2.i_2> b(String workSpecId) {
        List<t2.i_2> removed = new ArrayList<>();
        for (Iterator<Map.Entry<WorkGenerationalId, t2.i_2>> it = a.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<WorkGenerationalId, t2.i_2> entry = it.next();
            if (entry.getKey().workSpecId.equals(workSpecId)) {
                removed.add(entry.getValue());
                it.remove();
            }
        }
        return removed;
    }

    public t2.i_2 c(WorkGenerationalId id) {
        return a.computeIfAbsent(id, t2.i_2::new);
    }
}
