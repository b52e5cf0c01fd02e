package callbacks;

/** A callback for a task with no result. */
public interface TaskCallback {
    void execute();

    void onError(Exception e);
}
