/*
 * Static helpers that pass tag and message straight to android.util.Log at warn or info level.
 */
package logging;

import android.util.Log;

/** Writes to the Android log. */
public final class LogWriter {
    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }
}
