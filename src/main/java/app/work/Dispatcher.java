/*
 * Acts as a Room dependency query helper, a live-update callback, a plugin-call bridge, a factory,
 * a stream publisher or a name=value string builder, depending on the int kind fixed at
 * construction. Each constructor sets kind and fills primary and secondary with the objects that
 * kind's methods later cast back, so a method must only be called on a kind whose constructor
 * stored matching types. Kind 7 drives a live-update sync: it checks the reported bundle against a
 * blocked list and existing bundle folders, then either reports through the wrapped Callback or
 * starts a download. Other callback kinds resolve or reject a PluginCall through LiveUpdatePlugin.
 */
package app.work;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.Animation;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkDatabase_Impl;

import pipes.Publisher;
import pipes.Result;
import pipes.Target;

import com.getcapacitor.PluginCall;

import callbacks.Callback;
import callbacks.Response;
import data.BoundQuery;
import data.Session;
import dispatch.Delegate;
import endpoint.Endpoint;
import events.EventRuntime;
import events.EventScheduler;
import events.EventUploader;
import factory.Factory;
import holders.ValueHolder;
import inject.InstanceProvider;
import logging.LogWriter;
import registry.BackendRegistry;
import results.BundleResult;
import streams.ResultStream;
import streams.TargetStream;
import timing.Clock;
import updates.UpdateInfo;

import io.capawesome.capacitorjs.plugins.liveupdate.LiveUpdate;
import io.capawesome.capacitorjs.plugins.liveupdate.LiveUpdatePlugin;

import java.util.ArrayList;
import java.util.Arrays;

/* Multi-purpose holder; the behaviour of each method is selected by {@code kind}. */
public class Dispatcher implements Factory, Callback, Publisher {
    /**
     * Chooses the branch taken in onError, onSuccess, get and toString, and fixes which types
     * primary and secondary must hold, since methods cast them unchecked; for example kind 7
     * expects a LiveUpdate in primary and a Callback in secondary.
     */
    public final int kind;
    public Object primary;
    public Object secondary;

    /**
     * The Animator constructor also uses kind 2 but fills primary instead, so which of the two
     * fields is null is what tells the two apart.
     */
    public Dispatcher(Animation animation) {
        this.kind = 2;
        this.secondary = animation;
        this.primary = null;
    }

    public Dispatcher(Animator animator) {
        this.kind = 2;
        this.secondary = null;
        // The single animator is wrapped in a new AnimatorSet that plays it.
        AnimatorSet animatorSet = new AnimatorSet();
        this.primary = animatorSet;
        animatorSet.play(animator);
    }

    /**
     * Leaves primary and secondary null; they are public and must be assigned before any method
     * that casts them is called.
     */
    public Dispatcher(int kind) {
        this.kind = kind;
    }

    /**
     * Needs secondary to be the ArrayList made by the kind 6 constructor; appendPair("id", 5) adds
     * "id=5", which toString later joins.
     */
    public void appendPair(String name, Object value) {
        ((ArrayList) this.secondary).add(name + "=" + value);
    }

    /**
     * Needs secondary to be the database stored by the kind 0 constructor; returns ids in cursor
     * order, or an empty list when no row matches.
     */
    public ArrayList getDependentWorkIds(String prerequisiteId) {
        // One argument slot is reserved, filled at index 1 because SQL parameters are 1-based.
        BoundQuery query = BoundQuery.acquire("SELECT work_spec_id FROM dependency WHERE prerequisite_id=?", 1);
        query.bind(prerequisiteId, 1);
        WorkDatabase database = ((WorkDatabase_Impl) this.secondary);
        database.assertNotSuspendingTransaction();
        Cursor cursor = database.query(query);
        try {
            // Capacity is sized to the row count, so the list never grows while filling.
            ArrayList workIds = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // Column 0 is work_spec_id, the only selected column.
                workIds.add(cursor.getString(0));
            }
            return workIds;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override // Callback
    public void onError(Exception error) {
        // Kind 7 clears syncInProgress before forwarding the error.
        switch (this.kind) {
            case 7:
                ((LiveUpdate) this.primary).syncInProgress = false;
                ((Callback) this.secondary).onError(error);
                break;
            // Any kind other than 7 treats primary as the LiveUpdatePlugin and secondary as the
            // PluginCall to reject.
            default:
                ((LiveUpdatePlugin) this.primary).rejectCall((PluginCall) this.secondary, error);
                break;
        }
    }

    @Override // Publisher
    public Target getTarget() {
        // Only the kind 10 constructor stores a TargetStream in primary and a ResultStream in
        // secondary.
        return (TargetStream) this.primary;
    }

    @Override // Publisher
    public Result getResult() {
        return (ResultStream) this.secondary;
    }

    @Override // Factory
    public Object get() {
        switch (this.kind) {
            case 1:
                // Kind 1: the secondary provider is resolved now to an EventUploader, while the
                // primary provider is passed to EventRuntime unresolved.
                return new EventRuntime(new LogWriter(), new Clock(), EventScheduler.DEFAULT, (EventUploader) ((InstanceProvider) this.secondary).get(), (InstanceProvider) this.primary);
            default:
                // Any other kind: secondary holds a Context as its value and primary's get()
                // yields the ContextFactory.
                return new BackendRegistry((Context) ((ValueHolder) this.secondary).value, (ContextFactory) ((ValueHolder) this.primary).get());
        }
    }

    @Override // Callback
    public void onSuccess(Object obj) {
        BundleResult result;
        // Stays null unless setNextBundle is called, so the result carries an id only when it ran.
        String appliedBundleId = null;
        switch (this.kind) {
            case 7:
                UpdateInfo update = (UpdateInfo) obj;
                Callback callback = (Callback) this.secondary;
                LiveUpdate liveUpdate = (LiveUpdate) this.primary;
                // Every path out of this block except the download clears syncInProgress first. An
                // exception thrown by callback.onSuccess is also caught below and reported through
                // onError.
                try {
                    // A null update means no update is available.
                    if (update != null) {
                        int mode = update.mode;
                        String bundleId = update.bundleId;
                        String source = update.source;
                        String checksum = update.checksum;
                        String signature = update.signature;
                        // Blocked ids are one comma-separated string under blockedBundleIds in the
                        // CapawesomeLiveUpdate preferences; preferences.secondary must be a
                        // Context, as the kind 9 constructor stores.
                        String string = ((Context) liveUpdate.preferences.secondary).getSharedPreferences("CapawesomeLiveUpdate", Context.MODE_PRIVATE).getString("blockedBundleIds", null);
                        // With "a,b" stored and bundleId "b", the split list contains "b" and the
                        // bundle is skipped; matching is per whole entry, so "ab" does not match
                        // "a", and a null or empty string blocks nothing.
                        if (string != null && !string.isEmpty() && Arrays.asList(string.split(",")).contains(bundleId)) {
                            LogWriter.warn("LiveUpdate", "Bundle is blocked and will not be downloaded.");
                            liveUpdate.syncInProgress = false;
                            result = new BundleResult(appliedBundleId);
                            callback.onSuccess(result);
                            // Leaves the switch directly, so the final break of this case is not
                            // reached.
                            break;
                        } else {
                            // A bundle whose folder already exists is never downloaded again.
                            if (liveUpdate.getBundleDirectory(bundleId).exists()) {
                                // If the existing bundle is already current, no next bundle is set
                                // and the result carries null.
                                if (!bundleId.equals(liveUpdate.getCurrentBundleId())) {
                                    liveUpdate.setNextBundle(bundleId);
                                    appliedBundleId = bundleId;
                                }
                                liveUpdate.syncInProgress = false;
                                result = new BundleResult(appliedBundleId);
                                callback.onSuccess(result);
                                break;
                            }
                            // syncInProgress stays set and the callback is not called on this path.
                            DownloadCallback downloadCallback = new DownloadCallback(this, bundleId, false);
                            // Mode 1 downloads by id and signature only; every other mode also
                            // passes the update's source and checksum.
                            if (mode == 1) {
                                liveUpdate.downloadBundleFromServer(bundleId, signature, downloadCallback);
                            } else {
                                liveUpdate.downloadBundle(bundleId, source, checksum, signature, downloadCallback);
                            }
                        }
                    } else {
                        LogWriter.info("LiveUpdate", "No update available.");
                        liveUpdate.syncInProgress = false;
                        result = new BundleResult(appliedBundleId);
                        callback.onSuccess(result);
                    }
                } catch (Exception e) {
                    liveUpdate.syncInProgress = false;
                    callback.onError(e);
                    break;
                }
                break;
            default:
                // Non-7 kinds expect a Response, whose value resolves the stored PluginCall.
                Response response = (Response) obj;
                ((LiveUpdatePlugin) this.primary).resolveCall((PluginCall) this.secondary, response.getValue());
                break;
        }
    }

    @Override
    public String toString() {
        // Only kind 6 builds the formatted string; other kinds use Object's default.
        if (this.kind != 6) {
            return super.toString();
        }
        StringBuilder sb = new StringBuilder(100);
        // With owner class Foo and pairs "a=1", "b=2" the result is "Foo{a=1, b=2}"; with no pairs
        // it is "Foo{}".
        sb.append(this.primary.getClass().getSimpleName());
        sb.append('{');
        ArrayList pairs = (ArrayList) this.secondary;
        int size = pairs.size();
        for (int i = 0; i < size; i++) {
            sb.append(pairs.get(i));
            // The separator goes between entries only, never after the last.
            if (i < size - 1) {
                sb.append(", ");
            }
        }
        sb.append('}');
        return sb.toString();
    }

    public Dispatcher(Context context, int kind) {
        this.kind = kind;
        switch (kind) {
            case 9:
                this.secondary = context;
                // Kind 9 also opens an editor on the same preferences file the blocked-list lookup
                // reads; other kinds only keep the context.
                this.primary = context.getSharedPreferences("CapawesomeLiveUpdate", Context.MODE_PRIVATE).edit();
                break;
            default:
                this.secondary = context;
                break;
        }
    }

    public Dispatcher(Session session) {
        this.kind = 10;
        // Both streams come from the same endpoint channel of the session, one side each.
        this.secondary = new ResultStream(session, ((Endpoint) session.endpoint).getChannel().getResultSide());
        Endpoint endpoint = (Endpoint) session.endpoint;
        this.primary = new TargetStream(session, endpoint.getChannel().getTargetSide(), -1L, true);
    }

    /**
     * Kind 6 pairs with appendPair and toString: the owner supplies the class name and the list
     * collects entries.
     */
    public Dispatcher(Object owner) {
        this.kind = 6;
        this.primary = owner;
        this.secondary = new ArrayList();
    }

    public Dispatcher(InstanceProvider first, InstanceProvider second, int kind) {
        this.kind = kind;
        // The order is swapped: first goes to secondary and second to primary, so for kind 1 first
        // must provide the EventUploader.
        this.secondary = first;
        this.primary = second;
    }

    public Dispatcher(Delegate delegate) {
        this.kind = 12;
        // A Handler on the main looper runs anything posted to it on the main thread.
        this.primary = new Handler(Looper.getMainLooper());
        this.secondary = delegate;
    }

    /**
     * The caller must pass the types the given kind's methods cast to, such as a LiveUpdate and a
     * Callback for kind 7.
     */
    public Dispatcher(int kind, Object primary, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    public Dispatcher(WorkDatabase_Impl database) {
        this.kind = 0;
        this.secondary = database;
        // Kind 0 serves getDependentWorkIds; primary holds a DependencyInserter over the same
        // database.
        this.primary = new DependencyInserter(database, 0);
    }
}
