/*
 * Holds a kind plus two untyped slots, and each method casts first and second to the types its
 * role needs. The roles are a locked view over StartStopTokensImpl, a record filter in front of an
 * Accumulator, live-update task callbacks, removal of completed tasks from listener sets, upward
 * forwarding of fragment lifecycle events, Preference rows in WorkDatabase, string lookup by
 * resource name, and action-mode callbacks for AppCompatDelegateImpl. Only onError, onComplete and
 * execute branch on kind; every other method depends on the constructor having stored matching
 * slot types.
 */
package app.work;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;

import androidx.appcompat.app.ActionModeFadeOutListener;
import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.appcompat.view.SupportActionModeWrapper;
import androidx.appcompat.view.menu.MenuWrapperICS;
import androidx.collection.SimpleArrayMap;
import androidx.core.internal.view.SupportMenu;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.fragment.app.k0_2;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.StartStopTokensImpl;
import androidx.work.impl.WorkDatabase;

import com.getcapacitor.PluginCall;

import com.google.android.gms.common.api.internal.ListenerRegistry;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import aggregation.Accumulator;
import aggregation.Aggregator;
import aggregation.TimeRange;
import callbacks.TaskCallback;
import checks.Checks;
import data.BoundQuery;
import filters.RecordMatcher;
import records.Record;

import de.tsearned.challenge.R;

import io.capawesome.capacitorjs.plugins.liveupdate.LiveUpdate;
import io.capawesome.capacitorjs.plugins.liveupdate.LiveUpdatePlugin;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MultiAdapter implements OnCompleteListener, Aggregator, TaskCallback {
    // Selects which of the merged roles this instance plays.
    public final int kind;

    /**
     * For kind 10 the StartStopTokensImpl, kind 0 the WorkDatabase, kind 6 the Resources, kind 7
     * the file, kind 2 the k0_2.
     */
    public final Object first;

    /**
     * For kind 10 the lock object that every token method synchronizes on, kind 0 the insertion
     * adapter, kind 6 the resource package name, kind 2 the listener list.
     */
    public final Object second;

    /**
     * Accepts any kind without checking, so the caller must supply slots that match it.
     */
    public MultiAdapter(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Returns whatever StartStopTokensImpl.remove gives for the spec id, with the call made under
     * the shared lock.
     */
    public final List remove(String workSpecId) {
        List tokens;
        Checks.checkParameter("workSpecId", workSpecId);
        // All four token methods lock the same second object, so none of them sees another one
        // halfway through a change.
        synchronized (this.second) {
            tokens = ((StartStopTokensImpl) this.first).remove(workSpecId);
        }
        return tokens;
    }

    /**
     * Removes only the entry whose spec id and generation both match, so another generation of the
     * same spec stays in runs.
     */
    public final StartStopToken remove(WorkGenerationalId workGenerationalId) {
        StartStopToken token;
        synchronized (this.second) {
            token = ((StartStopTokensImpl) this.first).runs.remove(workGenerationalId);
        }
        return token;
    }

    /**
     * Delegates to tokenFor while holding the shared lock.
     */
    public final StartStopToken tokenFor(WorkGenerationalId workGenerationalId) {
        StartStopToken token;
        synchronized (this.second) {
            token = ((StartStopTokensImpl) this.first).tokenFor(workGenerationalId);
        }
        return token;
    }

    /**
     * Returns the accumulator's aggregate over the records that passed the filter in accumulate.
     */
    @Override
    public final Object getResult() {
        return ((Accumulator) this.second).aggregate();
    }

    /**
     * Membership test on runs, keyed by spec id and generation, under the shared lock.
     */
    public final boolean contains(WorkGenerationalId workGenerationalId) {
        boolean containsKey;
        synchronized (this.second) {
            containsKey = ((StartStopTokensImpl) this.first).runs.containsKey(workGenerationalId);
        }
        return containsKey;
    }

    /**
     * The record is forwarded to second only when RecordMatcher.matches against first passes. Otherwise
     * it is dropped.
     */
    @Override
    public final void accumulate(Record record) {
        Checks.checkParameter("record", record);
        if (RecordMatcher.INSTANCE.matches(record, (TimeRange) this.first)) {
            ((Accumulator) this.second).add(record);
        }
    }

    /**
     * For kind 7, the file is deleted before the error is forwarded. execute() does the same on
     * success, so the file is handled on both outcomes.
     */
    @Override
    public void onError(Exception exc) {
        switch (this.kind) {
            case 7:
                LiveUpdate.deleteFileRecursively((File) this.first);
                ((TaskCallback) this.second).onError(exc);
                return;
            // Other kinds treat first as the PluginCall and second as the LiveUpdatePlugin that
            // rejects it.
            default:
                ((LiveUpdatePlugin) this.second).rejectCall((PluginCall) this.first, exc);
                return;
        }
    }

    /**
     * Which slot holds the listener differs by branch. Kind 1 keeps it in second and removes it
     * under registry.lock. Other kinds keep it in first and take the map from the client's second
     * field.
     */
    @Override
    public void onComplete(Task task) {
        switch (this.kind) {
            case 1:
                ListenerRegistry registry = (ListenerRegistry) this.first;
                TaskCompletionSource listener = (TaskCompletionSource) this.second;
                // Held so that this removal cannot interleave with other code that locks
                // registry.lock.
                synchronized (registry.lock) {
                    registry.listeners.remove(listener);
                }
                return;
            // second must be a MessengerIpcClient whose second slot is a Map, such as the
            // synchronized map its kind 5 constructor makes; removing the finished task keeps
            // failPending from failing it later.
            default:
                ((Map) ((MessengerIpcClient) this.second).second).remove((TaskCompletionSource) this.first);
                return;
        }
    }

    @Override
    public void execute() {
        switch (this.kind) {
            // The file is deleted before the wrapped callback runs, so that callback never sees
            // it.
            case 7:
                LiveUpdate.deleteFileRecursively((File) this.first);
                ((TaskCallback) this.second).execute();
                return;
            // Other kinds resolve the PluginCall in first through the plugin in second, with no
            // payload.
            default:
                ((LiveUpdatePlugin) this.second).resolveCall((PluginCall) this.first);
                return;
        }
    }

    /**
     * Requires first to be a k0_2 and second a CopyOnWriteArrayList, as the kind 2 constructor
     * sets. When y is non-null the event goes to y.l().o first, with onlyRecursive set to true
     * whatever this call received; an empty list then returns right after that forward.
     */
    public final void onFragmentPreAttached(androidx.fragment.app.s_2 fragment, boolean onlyRecursive) {
        Checks.checkParameter("f", fragment);
        androidx.fragment.app.s_2 parent = ((k0_2) this.first).y;
        if (parent != null) {
            parent.l().o.onFragmentPreAttached(fragment, true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.second).iterator();
        if (!it.hasNext()) {
            return;
        }
        if (it.next() != null) {
            throw new ClassCastException();
        }
        if (onlyRecursive) {
            throw null;
        }
        throw null;
    }

    /**
     * Pre-created event, forwarded the same way; the k0_2 is held in a local only to read y.
     */
    public final void onFragmentPreCreated(androidx.fragment.app.s_2 fragment, boolean onlyRecursive) {
        Checks.checkParameter("f", fragment);
        k0_2 manager = (k0_2) this.first;
        androidx.fragment.app.s_2 parent = manager.y;
        if (parent != null) {
            parent.l().o.onFragmentPreCreated(fragment, true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.second).iterator();
        if (!it.hasNext()) {
            return;
        }
        if (it.next() != null) {
            throw new ClassCastException();
        }
        if (onlyRecursive) {
            throw null;
        }
        throw null;
    }

    /**
     * Paused event; a null y skips the forward, leaving only the list check.
     */
    public final void onFragmentPaused(androidx.fragment.app.s_2 fragment, boolean onlyRecursive) {
        Checks.checkParameter("f", fragment);
        k0_2 manager = (k0_2) this.first;
        androidx.fragment.app.s_2 parent = manager.y;
        if (parent != null) {
            parent.l().o.onFragmentPaused(fragment, true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.second).iterator();
        if (!it.hasNext()) {
            return;
        }
        if (it.next() != null) {
            throw new ClassCastException();
        }
        if (onlyRecursive) {
            throw null;
        }
        throw null;
    }

    public MultiAdapter(Object second, Object first, int kind, boolean ignored) {
        this.kind = kind;
        this.second = second;
        this.first = first;
    }

    /**
     * Started event; forwarding comes before the list check, so it happens even when the list is
     * empty.
     */
    public final void onFragmentStarted(androidx.fragment.app.s_2 fragment, boolean onlyRecursive) {
        Checks.checkParameter("f", fragment);
        androidx.fragment.app.s_2 parent = ((k0_2) this.first).y;
        if (parent != null) {
            parent.l().o.onFragmentStarted(fragment, true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.second).iterator();
        if (!it.hasNext()) {
            return;
        }
        if (it.next() != null) {
            throw new ClassCastException();
        }
        if (onlyRecursive) {
            throw null;
        }
        throw null;
    }

    /**
     * Stopped event, same order: forward through y when present, then the list.
     */
    public final void onFragmentStopped(androidx.fragment.app.s_2 fragment, boolean onlyRecursive) {
        Checks.checkParameter("f", fragment);
        androidx.fragment.app.s_2 parent = ((k0_2) this.first).y;
        if (parent != null) {
            parent.l().o.onFragmentStopped(fragment, true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.second).iterator();
        if (!it.hasNext()) {
            return;
        }
        if (it.next() != null) {
            throw new ClassCastException();
        }
        if (onlyRecursive) {
            throw null;
        }
        throw null;
    }

    /**
     * Pre-detached event under the same forwarding rule.
     */
    public final void onFragmentPreDetached(androidx.fragment.app.s_2 fragment, boolean onlyRecursive) {
        Checks.checkParameter("f", fragment);
        androidx.fragment.app.s_2 parent = ((k0_2) this.first).y;
        if (parent != null) {
            parent.l().o.onFragmentPreDetached(fragment, true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.second).iterator();
        if (!it.hasNext()) {
            return;
        }
        if (it.next() != null) {
            throw new ClassCastException();
        }
        if (onlyRecursive) {
            throw null;
        }
        throw null;
    }

    /**
     * Detached event; the CopyOnWriteArrayList iterator reads a snapshot, so adds made during the
     * call do not disturb it.
     */
    public final void onFragmentDetached(androidx.fragment.app.s_2 fragment, boolean onlyRecursive) {
        Checks.checkParameter("f", fragment);
        androidx.fragment.app.s_2 parent = ((k0_2) this.first).y;
        if (parent != null) {
            parent.l().o.onFragmentDetached(fragment, true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.second).iterator();
        if (!it.hasNext()) {
            return;
        }
        if (it.next() != null) {
            throw new ClassCastException();
        }
        if (onlyRecursive) {
            throw null;
        }
        throw null;
    }

    /**
     * Save-state event; the same bundle is passed to the forward unchanged, together with true for
     * onlyRecursive.
     */
    public final void onFragmentSaveInstanceState(androidx.fragment.app.s_2 fragment, Bundle bundle, boolean onlyRecursive) {
        Checks.checkParameter("f", fragment);
        androidx.fragment.app.s_2 parent = ((k0_2) this.first).y;
        if (parent != null) {
            parent.l().o.onFragmentSaveInstanceState(fragment, bundle, true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.second).iterator();
        if (!it.hasNext()) {
            return;
        }
        if (it.next() != null) {
            throw new ClassCastException();
        }
        if (onlyRecursive) {
            throw null;
        }
        throw null;
    }

    /**
     * Activity-created event, forwarded the same way.
     */
    public final void onFragmentActivityCreated(androidx.fragment.app.s_2 fragment, boolean onlyRecursive) {
        Checks.checkParameter("f", fragment);
        androidx.fragment.app.s_2 parent = ((k0_2) this.first).y;
        if (parent != null) {
            parent.l().o.onFragmentActivityCreated(fragment, true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.second).iterator();
        if (!it.hasNext()) {
            return;
        }
        if (it.next() != null) {
            throw new ClassCastException();
        }
        if (onlyRecursive) {
            throw null;
        }
        throw null;
    }

    /**
     * View-created event, forwarded the same way.
     */
    public final void onFragmentViewCreated(androidx.fragment.app.s_2 fragment, boolean onlyRecursive) {
        Checks.checkParameter("f", fragment);
        androidx.fragment.app.s_2 parent = ((k0_2) this.first).y;
        if (parent != null) {
            parent.l().o.onFragmentViewCreated(fragment, true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.second).iterator();
        if (!it.hasNext()) {
            return;
        }
        if (it.next() != null) {
            throw new ClassCastException();
        }
        if (onlyRecursive) {
            throw null;
        }
        throw null;
    }

    /**
     * View-destroyed event, forwarded the same way.
     */
    public final void onFragmentViewDestroyed(androidx.fragment.app.s_2 fragment, boolean onlyRecursive) {
        Checks.checkParameter("f", fragment);
        androidx.fragment.app.s_2 parent = ((k0_2) this.first).y;
        if (parent != null) {
            parent.l().o.onFragmentViewDestroyed(fragment, true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.second).iterator();
        if (!it.hasNext()) {
            return;
        }
        if (it.next() != null) {
            throw new ClassCastException();
        }
        if (onlyRecursive) {
            throw null;
        }
        throw null;
    }

    /**
     * Resumed event, forwarded the same way.
     */
    public final void onFragmentResumed(androidx.fragment.app.s_2 fragment, boolean onlyRecursive) {
        Checks.checkParameter("f", fragment);
        androidx.fragment.app.s_2 parent = ((k0_2) this.first).y;
        if (parent != null) {
            parent.l().o.onFragmentResumed(fragment, true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.second).iterator();
        if (!it.hasNext()) {
            return;
        }
        if (it.next() != null) {
            throw new ClassCastException();
        }
        if (onlyRecursive) {
            throw null;
        }
        throw null;
    }

    /**
     * Destroyed event; as in each sibling, the fragment is checked before y is read.
     */
    public final void onFragmentDestroyed(androidx.fragment.app.s_2 fragment, boolean onlyRecursive) {
        Checks.checkParameter("f", fragment);
        androidx.fragment.app.s_2 parent = ((k0_2) this.first).y;
        if (parent != null) {
            parent.l().o.onFragmentDestroyed(fragment, true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.second).iterator();
        if (!it.hasNext()) {
            return;
        }
        if (it.next() != null) {
            throw new ClassCastException();
        }
        if (onlyRecursive) {
            throw null;
        }
        throw null;
    }

    /**
     * Concatenates first between two fixed parts, so first "p" gives
     * "HealthData#p#androidx.health.ACTION_BIND_HEALTH_DATA_SERVICE", and a null first becomes the
     * text "null".
     */
    public String getHealthServiceAction() {
        return "HealthData#" + this.first
                + "#androidx.health.ACTION_BIND_HEALTH_DATA_SERVICE";
    }

    /**
     * Kind 0 only. Returns null both when no row has the key and when long_value is NULL. The
     * cursor and then the query are released in finally, even if reading throws.
     */
    public Long getLongPreference(String key) {
        BoundQuery query = BoundQuery.acquire("SELECT long_value FROM Preference where `key`=?", 1);
        query.bind(key, 1);
        WorkDatabase workDatabase = (WorkDatabase) this.first;
        workDatabase.assertNotSuspendingTransaction();
        Cursor cursor = workDatabase.query(query);
        try {
            // moveToFirst is false for an empty result, which makes the lookup return null.
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                return Long.valueOf(cursor.getLong(0));
            }
            return null;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Kind 6 only: searches string resources of the package stored in second. getIdentifier
     * returns 0 for an unknown name, which maps to null instead of letting getString throw.
     */
    public String getStringResourceByName(String name) {
        int identifier = ((Resources) this.first).getIdentifier(name, "string", (String) this.second);
        if (identifier == 0) {
            return null;
        }
        return ((Resources) this.first).getString(identifier);
    }

    /**
     * Kind 0 only: second is the PreferenceInsertionAdapter built on the same database in first.
     */
    public void insertInTransaction(Preference preference) {
        WorkDatabase workDatabase = (WorkDatabase) this.first;
        workDatabase.assertNotSuspendingTransaction();
        workDatabase.beginTransaction();
        // setTransactionSuccessful() runs only after insert returns normally. A thrown insert skips
        // it, and endTransaction() still runs in finally.
        try {
            ((PreferenceInsertionAdapter) this.second).insert(preference);
            workDatabase.setTransactionSuccessful();
        } finally {
            workDatabase.endTransaction();
        }
    }

    /**
     * Notifies the wrapped framework callback first, then tears down the delegate's action-mode
     * state: the pending popup show is dropped, any running fade is cancelled and replaced by a
     * fade to alpha 0, mActionMode is cleared, insets are requested and the back-callback state is
     * updated.
     */
    public void finishActionMode(androidx.appcompat.view.ActionMode mode) {
        MultiHolder callbackWrapper = (MultiHolder) this.first;
        ((ActionMode.Callback) callbackWrapper.first).onDestroyActionMode(callbackWrapper.wrap(mode));
        AppCompatDelegateImpl delegate = (AppCompatDelegateImpl) this.second;
        if (delegate.mActionModePopup != null) {
            // Drops the pending mShowActionModePopup from the decor view so it cannot fire after
            // the mode ends.
            delegate.mWindow.getDecorView().removeCallbacks(delegate.mShowActionModePopup);
        }
        // The fade runs only when an action-mode view exists; otherwise only the state reset below
        // happens.
        if (delegate.mActionModeView != null) {
            ViewPropertyAnimatorCompat runningAnimator = delegate.mFadeAnim;
            if (runningAnimator != null) {
                runningAnimator.cancel();
            }
            ViewPropertyAnimatorCompat fadeOut = ViewCompat.animate(delegate.mActionModeView);
            fadeOut.alpha(0.0f);
            // The new fade is kept in mFadeAnim so the next call can stop it.
            delegate.mFadeAnim = fadeOut;
            fadeOut.setListener(new ActionModeFadeOutListener(this));
        }
        delegate.mActionMode = null;
        ViewCompat.requestApplyInsets(delegate.mSubDecor);
        delegate.updateBackInvokedCallbackState();
    }

    /**
     * Requests insets, then maps the support menu to a framework Menu through the SimpleArrayMap
     * in the holder's fourth slot. A MenuWrapperICS is created once per menu and reused, so
     * repeated prepares hand the callback the same Menu object, and the callback's result is
     * returned.
     */
    public boolean prepareActionMode(androidx.appcompat.view.ActionMode mode, Menu menu) {
        ViewCompat.requestApplyInsets(((AppCompatDelegateImpl) this.second).mSubDecor);
        MultiHolder callbackWrapper = (MultiHolder) this.first;
        ActionMode.Callback callback = (ActionMode.Callback) callbackWrapper.first;
        SupportActionModeWrapper wrappedMode = callbackWrapper.wrap(mode);
        SimpleArrayMap menus = (SimpleArrayMap) callbackWrapper.fourth;
        Menu wrappedMenu = (Menu) menus.get(menu);
        if (wrappedMenu == null) {
            wrappedMenu = new MenuWrapperICS((Context) callbackWrapper.second, (SupportMenu) menu);
            menus.put(menu, wrappedMenu);
        }
        return callback.onPrepareActionMode(wrappedMode, wrappedMenu);
    }

    public MultiAdapter(WorkDatabase workDatabase) {
        this.kind = 0;
        this.first = workDatabase;
        this.second = new PreferenceInsertionAdapter(workDatabase);
    }

    /**
     * The listener list starts empty, so the lifecycle methods return right after forwarding.
     */
    public MultiAdapter(k0_2 fragmentManager) {
        this.kind = 2;
        this.first = fragmentManager;
        this.second = new CopyOnWriteArrayList();
    }

    /**
     * The LiveUpdate argument is not stored; only the file and callback are kept.
     */
    public MultiAdapter(LiveUpdate liveUpdate, File file, TaskCallback callback) {
        this.kind = 7;
        this.first = file;
        this.second = callback;
    }

    /**
     * The package name comes from a resource the app's R defines, so getStringResourceByName
     * searches the package that resource belongs to.
     */
    public MultiAdapter(Context context) {
        this.kind = 6;
        Preconditions.checkNotNull(context);
        Resources resources = context.getResources();
        this.first = resources;
        this.second = resources.getResourcePackageName(R.string.common_google_play_services_unknown_issue);
    }

    /**
     * A fresh private object serves as the lock for every token method.
     */
    public MultiAdapter(StartStopTokensImpl tokens) {
        this.kind = 10;
        this.first = tokens;
        this.second = new Object();
    }
}
