// Stand-in for the health Capacitor plugin: the members the project's health queries call.
package com.fit_up.health.capacitor

import aggregation.TimeRange
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.records.metadata.DataOrigin
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.time.TimeRangeFilter
import app.health.AggregateMetric
import app.health.HealthPermission
import app.health.NutritionEntry
import app.support.Holder
import com.getcapacitor.JSObject
import java.time.Period
import results.AggregatedBucket

class HealthPlugin(val healthConnectClient: HealthConnectClient) {
    /** One bucket of an aggregated metric; value is null when nothing was recorded. */
    class AggregatedSample(val startDate: String, val endDate: String, val value: Double?)

    suspend fun hasPermission(permission: HealthPermission): Boolean =
        permission.healthConnectName in healthConnectClient.permissionController.getGrantedPermissions()

    /** The metric summed per period over the range; the last bucket ends at the range end. */
    suspend fun queryAggregatedMetric(metric: AggregateMetric, timeRange: TimeRangeFilter, period: Period, quantityTypes: Set<*>): List<AggregatedSample> {
        val range = TimeRange(timeRange.localStartTime!!, timeRange.localEndTime!!)
        val aggregation = Holder(range, period, metric::newAccumulator)
        var pageToken: String? = null
        do {
            val request = ReadRecordsRequest(metric.query.recordType, timeRange, quantityTypes.filterIsInstance<DataOrigin>().toSet(), true, 1000, pageToken)
            val response = healthConnectClient.readRecords(request)
            response.records.forEach { aggregation.accumulate(it) }
            pageToken = response.pageToken
        } while (pageToken != null)
        @Suppress("UNCHECKED_CAST")
        return (aggregation.getResult() as List<AggregatedBucket>).map { AggregatedSample(it.start.toString(), it.end.toString(), it.value as Double?) }
    }

    /** Whether each asked permission (by name) is among the granted Health Connect permissions. */
    fun grantedPermissionResult(asked: Set<String>, granted: Set<String>): JSObject {
        val permissions = JSObject()
        asked.forEach { name -> permissions.put(name, HealthPermission.entries.any { it.name == name && it.healthConnectName in granted }) }
        return JSObject().apply { put("permissions", permissions) }
    }

    fun toJs(entry: NutritionEntry): JSObject {
        val macros = JSObject()
        macros.put("protein", entry.proteinGrams)
        macros.put("carbs", entry.carbsGrams)
        macros.put("fat", entry.fatGrams)
        val js = JSObject()
        js.put("id", entry.id)
        js.put("startDate", entry.startDate.toString())
        js.put("endDate", entry.endDate.toString())
        js.put("name", entry.name)
        js.put("energyKcal", entry.energyKcal)
        js.put("mealType", entry.mealType)
        js.put("macros", macros)
        js.put("sourceBundleId", entry.sourceBundleId)
        return js
    }
}
