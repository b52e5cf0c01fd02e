// Stand-in for Room's invalidation observer type.
package androidx.room;

public final class InvalidationTracker {
    private InvalidationTracker() {
    }

    public interface Observer {
    }
}
