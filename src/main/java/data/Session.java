package data;

/** A session with an endpoint. */
public final class Session {
    public final Object endpoint;

    public Session(Object endpoint) {
        this.endpoint = endpoint;
    }
}
