package timing;

/** The wall-clock time. */
public final class Clock {
    public long now() {
        return System.currentTimeMillis();
    }
}
