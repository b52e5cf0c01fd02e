// Stand-in for WorkManager's StartStopToken: the work it started.
package t2;

import app.work.WorkGenerationalId;

public final class i_2 {
    public final WorkGenerationalId id;

    public i_2(WorkGenerationalId id) {
        this.id = id;
    }
}
