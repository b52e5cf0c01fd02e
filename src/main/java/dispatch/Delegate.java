package dispatch;

/** Work handed to the main thread. */
public interface Delegate {
}
