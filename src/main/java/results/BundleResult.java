/*
 * Wraps a bundle id as a Response whose value is a Capacitor JSObject holding the single key
 * nextBundleId.
 */
package results;

import callbacks.Response;
import com.getcapacitor.JSObject;
import org.json.JSONException;
import org.json.JSONObject;

/** The answer of a live-update sync: the next bundle's id, or none. */
public final class BundleResult implements Response {
    public final String nextBundleId;

    public BundleResult(String nextBundleId) {
        this.nextBundleId = nextBundleId;
    }

    @Override
    public Object getValue() {
        JSObject value = new JSObject();
        try {
            // A null id is stored as JSONObject.NULL, so the key is still present and reads as
            // JSON null.
            value.put("nextBundleId", nextBundleId == null ? JSONObject.NULL : nextBundleId);
        } catch (JSONException e) {
            // The checked exception is rethrown unchecked, since getValue cannot declare it.
            throw new IllegalStateException(e);
        }
        return value;
    }
}
