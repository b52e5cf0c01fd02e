package app.work;

/** Makes the creation context a backend gets. */
public final class ContextFactory {
}
