package messaging

import android.graphics.Color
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

    /** The light colour (a colour string) and on and off times in ms, or null when absent or malformed. */
    fun getLightSettings(): IntArray? = getJsonArray("gcm.n.light_settings")?.let {
        runCatching { intArrayOf(Color.parseColor(it.getString(0)), it.getInt(1), it.getInt(2)) }.getOrNull()
    }

    fun getEventTime(): Long? = getString("gcm.n.event_time")?.toLongOrNull()

    fun getVibrateTimings(): LongArray? =
        getJsonArray("gcm.n.vibrate_timings")?.let { runCatching { LongArray(it.length()) { i -> it.getLong(i) } }.getOrNull() }

    private fun getJsonArray(key: String): JSONArray? = getString(key)?.let { runCatching { JSONArray(it) }.getOrNull() }
}
