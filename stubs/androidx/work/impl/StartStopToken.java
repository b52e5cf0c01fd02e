// Stand-in for WorkManager's StartStopToken: the work it started.
package androidx.work.impl;

import app.work.WorkGenerationalId;

public final class StartStopToken {
    public final WorkGenerationalId id;

    public StartStopToken(WorkGenerationalId id) {
        this.id = id;
    }
}
