/*
 * Runs one Health Connect query for a plugin call, then resolves the call with a JSON result or
 * rejects it with a message. Each constructor sets kind and packs its arguments into the shared
 * untyped fields filter, result, firstArg, secondArg and thirdArg. invoke switches on kind and
 * casts those fields back to the types that constructor stored, so a field's meaning depends on
 * kind. Kind 0 passes the work to plugin.queryAggregatedMetric. Kinds 1 and 2 check a permission,
 * parse instant strings and page through readRecords. The instance is the suspend lambda itself,
 * and it ignores the scope it is given.
 */
package app.health

import androidx.health.connect.client.records.NutritionRecord
import androidx.health.connect.client.records.metadata.Metadata
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.time.TimeRangeFilter
import app.mapping.NutritionMapper
import com.fit_up.health.capacitor.HealthPlugin
import com.getcapacitor.JSArray
import com.getcapacitor.JSObject
import com.getcapacitor.PluginCall
import java.io.Serializable
import java.time.Instant
import java.time.LocalDateTime
import java.time.Period
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope

/**
 * Runs one of three Health Connect queries for [call], chosen by [kind]:
 * 0 = aggregated metric, 1 = nutrition entries, 2 = raw records.
 */
class HealthQueryCoroutine : suspend (CoroutineScope) -> Unit {
    /**
     * Only the constructors set this, to 0, 1 or 2. invoke sends any value other than 0 or 1 to
     * the raw-records branch.
     */
    val kind: Int
    private val plugin: HealthPlugin
    /**
     * Set only by the kind 0 constructor; it stays null for the other kinds.
     */
    private var filter: Any? = null
    val call: PluginCall
    /**
     * Despite its name, this holds the start date for kind 0 and is null otherwise. Nothing ever
     * stores a query result here.
     */
    private var result: Any? = null
    /**
     * Holds the end date for kind 0, the start string for kind 1 and the RecordQuery for kind 2.
     * secondArg holds the Period, the end string or the start string, and all of these are
     * Serializable.
     */
    val firstArg: Any?
    val secondArg: Serializable
    /**
     * Holds the quantity-type set for kind 0, the optional result limit for kind 1 and the end
     * string for kind 2.
     */
    val thirdArg: Any?

    constructor(
        plugin: HealthPlugin,
        filter: AggregateMetric,
        startDate: LocalDateTime,
        endDate: LocalDateTime,
        period: Period,
        quantityTypes: Set<*>,
        call: PluginCall
    ) {
        this.kind = 0
        this.plugin = plugin
        this.filter = filter
        this.result = startDate
        this.firstArg = endDate
        this.secondArg = period
        this.thirdArg = quantityTypes
        this.call = call
    }

    /**
     * A null maxResults means no limit.
     */
    constructor(
        plugin: HealthPlugin,
        call: PluginCall,
        startDateStr: String,
        endDateStr: String,
        maxResults: Int?
    ) {
        this.kind = 1
        this.plugin = plugin
        this.call = call
        this.firstArg = startDateStr
        this.secondArg = endDateStr
        this.thirdArg = maxResults
    }

    constructor(
        plugin: HealthPlugin,
        config: RecordQuery,
        call: PluginCall,
        startDateStr: String,
        endDateStr: String
    ) {
        this.kind = 2
        this.plugin = plugin
        this.firstArg = config
        this.call = call
        this.secondArg = startDateStr
        this.thirdArg = endDateStr
    }

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> {
                try {
                    val metric = filter as AggregateMetric
                    val startDate = result as LocalDateTime
                    val endDate = firstArg as LocalDateTime
                    // Built from LocalDateTime values, so the range is in local time rather than
                    // at fixed instants.
                    val timeRange = TimeRangeFilter.between(startDate, endDate)
                    val period = secondArg as Period
                    val quantityTypes = thirdArg as Set<*>
                    // Each returned sample becomes one entry holding startDate, endDate and value,
                    // in the order returned.
                    val samples = plugin.queryAggregatedMetric(metric, timeRange, period, quantityTypes)
                    val aggregatedData = JSArray()
                    for (sample in samples) {
                        val entry = JSObject()
                        entry.put("startDate", sample.startDate)
                        entry.put("endDate", sample.endDate)
                        entry.put("value", sample.value)
                        aggregatedData.put(entry)
                    }
                    val response = JSObject()
                    response.put("aggregatedData", aggregatedData)
                    call.resolve(response)
                } catch (e: Exception) {
                    // Failed casts land here too. If the exception has no message, the text ends
                    // in "null".
                    call.reject("Error querying aggregated data: " + e.message)
                }
            }
            1 -> {
                // This cast and the one for RecordQuery sit outside try, so a failure there is not
                // turned into a rejection.
                // A limit of zero or less reads no page and gives an empty list.
                val maxResults = (thirdArg as Int?)?.coerceAtLeast(0)
                val permission = HealthPermission.READ_NUTRITION
                try {
                    if (!plugin.hasPermission(permission)) {
                        call.reject("$permission permission not granted")
                        return
                    }
                    // Needs ISO-8601 instant text with an offset such as Z. Text that fails to
                    // parse throws and becomes a rejection.
                    val startTime = Instant.parse(firstArg as String)
                    val endTime = Instant.parse(secondArg as String)
                    val timeRange = TimeRangeFilter.between(startTime, endTime)
                    val entries = ArrayList<NutritionEntry>()
                    var pageToken: String? = null
                    // Page through results until there are no more pages or the limit is reached.
                    if (maxResults != 0) do {
                        var pageSize = 1000
                        if (maxResults != null) {
                            // Asks only for what is still missing. For a limit of 2500 the pages
                            // request 1000, 1000, then 500, and the loop ends once 2500 entries
                            // are held. A short page keeps the loop going while a page token
                            // remains.
                            pageSize = min(1000, maxResults - entries.size)
                        }
                        val request = ReadRecordsRequest(
                            NutritionRecord::class,
                            timeRange,
                            emptySet(),
                            true,
                            pageSize,
                            pageToken
                        )
                        val response = plugin.healthConnectClient.readRecords(request)
                        for (record in response.records) {
                            entries.add(NutritionMapper.toEntry(record))
                        }
                        // A null token means the last page has been read.
                        pageToken = response.pageToken
                    } while (pageToken != null && (maxResults == null || entries.size < maxResults))

                    val array = JSArray()
                    // Sorts by the first NutritionSortKey and uses the second only to break ties.
                    val sorted = entries.sortedWith(compareBy(NutritionSortKey(24), NutritionSortKey(25)))
                    // The cut applies after sorting, so the kept entries are the first ones in
                    // sorted order, not the first ones read.
                    val limited = if (maxResults != null) sorted.take(maxResults) else sorted
                    for (entry in limited) {
                        array.put(plugin.toJs(entry))
                    }
                    val response = JSObject()
                    response.put("entries", array)
                    call.resolve(response)
                } catch (e: Exception) {
                    call.reject("Error querying nutrition: " + e.message)
                }
            }
            else -> {
                // Runs for kind 2. The RecordQuery supplies the permission, the record type and
                // the accessors for time and value.
                val query = firstArg as RecordQuery
                val permission = query.permission
                try {
                    if (!plugin.hasPermission(permission)) {
                        call.reject("$permission permission not granted")
                        return
                    }
                    val startTime = Instant.parse(secondArg as String)
                    val endTime = Instant.parse(thirdArg as String)
                    val timeRange = TimeRangeFilter.between(startTime, endTime)
                    val records = JSArray()
                    var pageToken: String? = null
                    // Read every page of the requested record type.
                    do {
                        val request = ReadRecordsRequest(
                            query.recordType,
                            timeRange,
                            emptySet(),
                            true,
                            1000,
                            pageToken
                        )
                        val response = plugin.healthConnectClient.readRecords(request)
                        for (record in response.records) {
                            val entry = JSObject()
                            // The instants returned by the query accessors are written as ISO text
                            // through toString.
                            entry.put("startDate", query.startTimeOf(record).toString())
                            entry.put("endDate", query.endTimeOf(record).toString())
                            entry.put("value", query.valueOf(record).toDouble())
                            // Records the package name of the app that wrote the record.
                            entry.put("sourceBundleId", record.metadata.dataOrigin.packageName)
                            // Empty when the record has no device or the device has no model.
                            entry.put("sourceName", record.metadata.device?.model ?: "")
                            // True only for records marked as manual entry. Any other recording
                            // method gives false.
                            entry.put(
                                "manual",
                                record.metadata.recordingMethod == Metadata.RECORDING_METHOD_MANUAL_ENTRY
                            )
                            records.put(entry)
                        }
                        pageToken = response.pageToken
                    } while (pageToken != null)

                    val payload = JSObject()
                    payload.put("records", records)
                    call.resolve(payload)
                } catch (e: Exception) {
                    call.reject("Error querying records: " + e.message)
                }
            }
        }
    }
}
