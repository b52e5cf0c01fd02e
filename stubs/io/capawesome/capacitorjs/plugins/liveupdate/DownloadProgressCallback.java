// Stand-in for the live-update plugin's download progress callback.
package io.capawesome.capacitorjs.plugins.liveupdate;

public interface DownloadProgressCallback {
    void onProgress(long downloaded, long total);
}
