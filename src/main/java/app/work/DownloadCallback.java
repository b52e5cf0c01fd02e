package app.work;

import callbacks.Callback;
import callbacks.TaskCallback;
import io.capawesome.capacitorjs.plugins.liveupdate.LiveUpdate;
import results.BundleResult;

/**
 * Ends a bundle download started by a kind 7 Dispatcher: on success the bundle becomes the next
 * one; either way the sync is no longer running.
 */
public final class DownloadCallback implements TaskCallback {
    private final Dispatcher owner;
    private final String bundleId;
    public final boolean flag;

    public DownloadCallback(Dispatcher owner, String bundleId, boolean flag) {
        this.owner = owner;
        this.bundleId = bundleId;
        this.flag = flag;
    }

    @Override
    public void execute() {
        LiveUpdate liveUpdate = (LiveUpdate) owner.primary;
        liveUpdate.setNextBundle(bundleId);
        liveUpdate.syncInProgress = false;
        ((Callback) owner.secondary).onSuccess(new BundleResult(bundleId));
    }

    @Override
    public void onError(Exception e) {
        ((LiveUpdate) owner.primary).syncInProgress = false;
        ((Callback) owner.secondary).onError(e);
    }
}
