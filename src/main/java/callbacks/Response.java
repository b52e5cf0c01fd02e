package callbacks;

/** A result whose value is handed to the caller. */
public interface Response {
    Object getValue();
}
