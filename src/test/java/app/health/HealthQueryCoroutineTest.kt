/*
 * Drives HealthQueryCoroutine end to end against an in-memory Health Connect client under
 * Robolectric, covering aggregated step buckets, nutrition entries and raw step records. Each test
 * builds a HealthPlugin whose client holds a fixed record list and whose permission controller
 * grants only the permissions passed in. It then runs the coroutine to completion and reads what
 * it resolved, or its reject message, off the PluginCall.
 */
package app.health

import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.PermissionController
import androidx.health.connect.client.records.NutritionRecord
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.records.StepsRecord
import androidx.health.connect.client.records.metadata.DataOrigin
import androidx.health.connect.client.records.metadata.Device
import androidx.health.connect.client.records.metadata.Metadata
import com.fit_up.health.capacitor.HealthPlugin
import com.getcapacitor.PluginCall
import java.time.Instant
import java.time.LocalDateTime
import java.time.Period
import java.time.ZoneOffset
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HealthQueryCoroutineTest {
    private val day0 = LocalDateTime.of(2026, 3, 1, 0, 0)
    /**
     * Record times are whole hours after day0 in UTC, so they line up with the day boundaries the
     * queries start from.
     */
    private fun at(hours: Long): Instant = day0.plusHours(hours).toInstant(ZoneOffset.UTC)
    private fun meta(id: String, method: Int = 0, device: Device? = null) = Metadata(id, DataOrigin("com.app"), device, method)

    /**
     * When no permissions are passed, nothing is granted, which is how the rejection paths below
     * are reached.
     */
    private fun plugin(records: List<Record>, vararg granted: HealthPermission) =
        HealthPlugin(HealthConnectClient(records, PermissionController(granted.map { it.healthConnectName }.toSet())))

    /**
     * The coroutine is invoked inside runBlocking with that scope, so it has finished and settled
     * the call before run returns the call.
     */
    private fun run(block: (PluginCall) -> HealthQueryCoroutine) = PluginCall().also { call -> runBlocking { block(call).invoke(this) } }

    @Test
    fun aggregatedMetricSumsPerDayAndClipsTheLastDay() {
        // Worked example for the daily sums: day one gets 10 + 5 plus half of the 60 steps
        // recorded from 23h to 25h, giving 45. Day two gets 7 plus the other 30, giving 37, and
        // the 49h record lands in the third day, giving 1. A record crossing midnight is thus
        // split by its overlap with each day.
        val steps = listOf(StepsRecord(at(1), at(2), 10, meta("1")), StepsRecord(at(3), at(4), 5, meta("2")), StepsRecord(at(25), at(26), 7, meta("3")), StepsRecord(at(49), at(50), 1, meta("4")), StepsRecord(at(23), at(25), 60, meta("5")))
        // A 60-hour range with a one-day period yields three buckets, the last covering only 48h
        // to 60h.
        val call = run { HealthQueryCoroutine(plugin(steps, HealthPermission.READ_STEPS), AggregateMetric(RecordQuery.STEPS), day0, day0.plusHours(60), Period.ofDays(1), emptySet<Any>(), it) }
        val data = call.resolved.getJSONArray("aggregatedData")
        assertEquals(listOf(45.0, 37.0, 1.0), (0 until data.length()).map { data.getJSONObject(it).getDouble("value") })
        assertEquals(day0.plusHours(60).toString(), data.getJSONObject(2).getString("endDate"))
        // Without READ_STEPS, the client's failure comes back prefixed with "Error querying
        // aggregated data: ".
        val failed = run { HealthQueryCoroutine(plugin(steps), AggregateMetric(RecordQuery.STEPS), day0, day0.plusDays(1), Period.ofDays(1), emptySet<Any>(), it) }
        assertEquals("Error querying aggregated data: Caller doesn't have android.permission.health.READ_STEPS", failed.rejectMessage)
    }

    @Test
    fun nutritionEntriesAreSortedLimitedAndPaged() {
        // 1500 records start at descending hours from 1500h down to 1h, plus two more at 0h, so
        // the input is in reverse time order.
        val records = (0 until 1500).map { NutritionRecord(at(1500L - it), at(1501L - it), meta("n%04d".format(it)), energyKcal = 1.0) } +
            NutritionRecord(at(0), at(1), meta("b"), mealType = 1) + NutritionRecord(at(0), at(1), meta("a"))
        val granted = plugin(records, HealthPermission.READ_NUTRITION)
        val call = run { HealthQueryCoroutine(granted, it, at(0).toString(), at(5000).toString(), 1200) }
        val entries = call.resolved.getJSONArray("entries")
        assertEquals(1200, entries.length())
        // Entries come back oldest first. The two 0h records appear as "a" then "b" although "b"
        // was listed first, and the 1h record follows. Of the 1502 matches, only the first 1200
        // are kept.
        assertEquals(listOf("a", "b", "n1499"), (0 until 3).map { entries.getJSONObject(it).getString("id") })
        // mealType 1 is rendered as "breakfast".
        assertEquals("breakfast", entries.getJSONObject(1).getString("mealType"))
        // The permission check runs before the date strings are parsed, since "x" and "y" produce
        // no parse error here.
        assertEquals("READ_NUTRITION permission not granted", run { HealthQueryCoroutine(plugin(records), it, "x", "y", null) }.rejectMessage)
        // With permission granted, unparsable dates reject with the "Error querying nutrition: "
        // prefix.
        assertTrue(run { HealthQueryCoroutine(granted, it, "2026-03-01", "y", null) }.rejectMessage.startsWith("Error querying nutrition: "))
    }

    @Test
    fun rawRecordsOverAllPages() {
        // 1001 hourly records whose counts equal their index, plus one manual entry with a device.
        // The test expects all 1002 back, however many pages the client splits them into.
        val steps = (0 until 1001).map { StepsRecord(at(it.toLong()), at(it + 1L), it.toLong(), meta("s$it")) } +
            StepsRecord(at(2000), at(2001), 3, meta("m", Metadata.RECORDING_METHOD_MANUAL_ENTRY, Device("Pixel")))
        val call = run { HealthQueryCoroutine(plugin(steps, HealthPermission.READ_STEPS), RecordQuery.STEPS, it, at(0).toString(), at(3000).toString()) }
        val records = call.resolved.getJSONArray("records")
        assertEquals(1002, records.length())
        val first = records.getJSONObject(0)
        // A record with no device reports an empty sourceName, its data origin package as
        // sourceBundleId, and manual false for recording method 0.
        assertEquals(listOf(at(0).toString(), at(1).toString(), 0.0, "com.app", "", false), listOf(first.get("startDate"), first.get("endDate"), first.getDouble("value"), first.get("sourceBundleId"), first.get("sourceName"), first.get("manual")))
        val manual = records.getJSONObject(1001)
        // A manual-entry record with a device reports the device name and manual true.
        assertEquals(listOf<Any>("Pixel", true), listOf(manual.get("sourceName"), manual.get("manual")))
        assertEquals("READ_STEPS permission not granted", run { HealthQueryCoroutine(plugin(steps), RecordQuery.STEPS, it, "x", "y") }.rejectMessage)
    }
}
