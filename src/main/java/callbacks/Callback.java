package callbacks;

/** A callback for a task with a result. */
public interface Callback {
    void onError(Exception e);

    void onSuccess(Object result);
}
