/*
 * Immutable pair of a work spec id and the prerequisite id it depends on; only prerequisiteId is
 * passed to Checks.checkParameter.
 */
package app.work;

import checks.Checks;

public final class Dependency {
    public final String workSpecId;
    public final String prerequisiteId;

    public Dependency(String workSpecId, String prerequisiteId) {
        Checks.checkParameter("prerequisiteId", prerequisiteId);
        this.workSpecId = workSpecId;
        this.prerequisiteId = prerequisiteId;
    }
}
