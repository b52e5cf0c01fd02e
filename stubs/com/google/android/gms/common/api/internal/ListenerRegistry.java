// Stand-in for Play services' task listener registry: the listeners and their lock.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.HashSet;
import java.util.Set;

public final class ListenerRegistry {
    public final Object lock = new Object();
    public final Set<TaskCompletionSource> listeners = new HashSet<>();
}
