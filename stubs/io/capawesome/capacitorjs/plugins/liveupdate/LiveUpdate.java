// Stand-in for the live-update plugin's implementation class: bundles are folders under the app's
// files folder, and the current and next bundle ids live in the "CapawesomeLiveUpdate"
// preferences. A download goes through the project's own HTTP client, file writer, bundle store
// and clean-up callbacks.
package io.capawesome.capacitorjs.plugins.liveupdate;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import app.support.Holder;
import app.work.Dispatcher;
import app.work.MessengerIpcClient;
import app.work.MultiAdapter;
import callbacks.Callback;
import callbacks.TaskCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Response;

public class LiveUpdate {
    /** Whether a sync is running. */
    public boolean syncInProgress;
    /** A kind 9 Dispatcher: the preferences editor in primary, the Context in secondary. */
    public final Dispatcher preferences;
    /** The live-update server's base URL, from the plugin's configuration. */
    public String serverUrl;
    private final OkHttpClient http = new OkHttpClient();

    public LiveUpdate(Context context) {
        preferences = new Dispatcher(context, 9);
    }

    private Context context() {
        return (Context) preferences.secondary;
    }

    /** The folder of bundle id; it is not created here. */
    public File getBundleDirectory(String id) {
        return new File(new File(context().getFilesDir(), "bundles"), id);
    }

    /** The current bundle's id, or null for the bundle built into the app. */
    public String getCurrentBundleId() {
        return context().getSharedPreferences("CapawesomeLiveUpdate", Context.MODE_PRIVATE).getString("currentBundleId", null);
    }

    /** Makes id the bundle that is used from the next start on. */
    public void setNextBundle(String id) {
        ((SharedPreferences.Editor) preferences.primary).putString("nextBundleId", id).commit();
    }

    /** Downloads bundle id by its id from the live-update server. */
    public void downloadBundleFromServer(String id, String signature, TaskCallback callback) {
        downloadBundle(id, serverUrl + "/bundles/" + id, null, signature, callback);
    }

    /**
     * Downloads the zip at url into a temporary file, checks its SHA-256 when a checksum is given,
     * unpacks it and stores it as bundle id. The temporary file is deleted on both outcomes. The
     * signature is not checked: no public key is configured.
     */
    public void downloadBundle(String id, String url, String checksum, String signature, TaskCallback callback) {
        String deviceId = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        new MessengerIpcClient(deviceId, http).enqueueRequest(url, new Callback() {
            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }

            @Override
            public void onSuccess(Object result) {
                Response response = (Response) result;
                File unpacked = new File(context().getCacheDir(), "unpacked-" + id);
                File zip;
                try {
                    if (response.code != 200) {
                        throw new IOException("Download failed with HTTP status " + response.code);
                    }
                    zip = File.createTempFile("bundle", ".zip", context().getCacheDir());
                } catch (IOException e) {
                    callback.onError(e);
                    return;
                }
                TaskCallback cleanUp = new MultiAdapter(LiveUpdate.this, zip, callback);
                try {
                    MessengerIpcClient.writeToFile(response.body, zip, null);
                    if (checksum != null && !checksum.equalsIgnoreCase(sha256(zip))) {
                        throw new IOException("Checksum mismatch");
                    }
                    unzip(zip, unpacked);
                } catch (Exception e) {
                    deleteFileRecursively(unpacked);
                    cleanUp.onError(e);
                    return;
                }
                new Holder(LiveUpdate.this, id, unpacked, cleanUp).execute();
            }
        });
    }

    private static String sha256(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                digest.update(buffer, 0, n);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static void unzip(File zip, File dir) throws IOException {
        deleteFileRecursively(dir);
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File out = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (FileOutputStream stream = new FileOutputStream(out)) {
                    in.transferTo(stream);
                }
            }
        }
    }

    /** Deletes the file, or the folder with all it holds; failures are ignored. */
    public static void deleteFileRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFileRecursively(child);
            }
        }
        file.delete();
    }

    /** Makes the unpacked folder dir the stored bundle id. */
    public void addBundle(String id, File dir) throws IOException {
        File target = getBundleDirectory(id);
        target.getParentFile().mkdirs();
        if (!dir.isDirectory() || !dir.renameTo(target)) {
            throw new IOException("Bundle could not be stored: " + dir);
        }
    }
}
