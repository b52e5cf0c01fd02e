package listeners;

/** Told when a work stage completes. */
public interface CompletionListener {
}
