package registry;

import android.content.Context;

import app.work.ContextFactory;

/** The backends an app can send to, made from its context. */
public final class BackendRegistry {
    public final Context context;
    public final ContextFactory contextFactory;

    public BackendRegistry(Context context, ContextFactory contextFactory) {
        this.context = context;
        this.contextFactory = contextFactory;
    }
}
