package messaging

import android.os.Bundle
import org.json.JSONArray

/** The notification keys ("gcm.n.*") of a push message's data bundle. */
class MessageParams(private val data: Bundle) {
    fun getString(key: String): String? = data.getString(key)

    fun getLocalizationResource(key: String): String? = getString(key + "_loc_key")

    /** The JSON array in key + "_loc_args", or null when there is none. */
    fun getLocalizationArgs(key: String): Array<Any?>? =
        getJsonArray(key + "_loc_args")?.let { args -> Array(args.length()) { args.opt(it) } }

    fun getInteger(key: String): Int? = getString(key)?.toIntOrNull()

    fun getBoolean(key: String): Boolean = getString(key).let { it == "1" || it.toBoolean() }

    /** The light colour and on and off times, or null. */
    fun getLightSettings(): IntArray? = getJsonArray("gcm.n.light_settings")?.let { IntArray(it.length()) { i -> it.getInt(i) } }

    fun getEventTime(): Long? = getString("gcm.n.event_time")?.toLongOrNull()

    fun getVibrateTimings(): LongArray? = getJsonArray("gcm.n.vibrate_timings")?.let { LongArray(it.length()) { i -> it.getLong(i) } }

    private fun getJsonArray(key: String): JSONArray? = getString(key)?.let { runCatching { JSONArray(it) }.getOrNull() }
}
