// Stand-in for the live-update plugin's implementation class: its bundles are folders under the
// app's files folder.
package io.capawesome.capacitorjs.plugins.liveupdate;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class b_2 {
    public final Context context;

    public b_2(Context context) {
        this.context = context;
    }

    /** The folder of bundle id; it is not created here. */
    public File h(String id) {
        return new File(new File(context.getFilesDir(), "bundles"), id);
    }

    /** Deletes the file, or the folder with all it holds; failures are ignored. */
    public static void j(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                j(child);
            }
        }
        file.delete();
    }

    /** Makes the unpacked folder dir the stored bundle id. */
    public static void a(b_2 liveUpdate, String id, File dir) throws IOException {
        File target = liveUpdate.h(id);
        target.getParentFile().mkdirs();
        if (!dir.isDirectory() || !dir.renameTo(target)) {
            throw new IOException("Bundle could not be stored: " + dir);
        }
    }
}
