// Stand-in for the Health Connect service, a device service: it holds the records and granted
// permissions it is given and answers from them.
package androidx.health.connect.client

import androidx.health.connect.client.records.Record
import androidx.health.connect.client.request.ReadRecordsRequest
import dates.DateUtils

open class PermissionController(private val granted: Set<String>) {
    open suspend fun getGrantedPermissions(): Set<String> = granted.toSet()
}

class ReadRecordsResponse<T : Record>(val records: List<T>, val pageToken: String?)

class HealthConnectClient(private val records: List<Record>, val permissionController: PermissionController) {
    /**
     * The records of the request's type and origins whose start lies in its time range, by start
     * time; a page of at most pageSize, with the token of the next page, or null after the last.
     * Reading a type needs its read permission (READ_STEPS for StepsRecord).
     */
    suspend fun <T : Record> readRecords(request: ReadRecordsRequest<T>): ReadRecordsResponse<T> {
        require(request.pageSize > 0) { "pageSize must be positive" }
        val permission = "android.permission.health.READ_" + request.recordType.simpleName!!.removeSuffix("Record").uppercase()
        if (permission !in permissionController.getGrantedPermissions()) throw SecurityException("Caller doesn't have $permission")
        val range = request.timeRangeFilter
        val origins = request.dataOriginFilter.map { it.packageName }
        val matching = records.filter { record ->
            request.recordType.isInstance(record) &&
                (origins.isEmpty() || record.metadata.dataOrigin.packageName in origins) &&
                if (range.startTime != null) {
                    record.startTime >= range.startTime && record.startTime < range.endTime
                } else {
                    DateUtils.toLocalDateTime(record.startTime, record.startZoneOffset).let { it >= range.localStartTime && it < range.localEndTime }
                }
        }.sortedBy { it.startTime }.let { if (request.ascendingOrder) it else it.reversed() }
        val from = request.pageToken?.toInt() ?: 0
        val to = minOf(from + request.pageSize, matching.size)
        @Suppress("UNCHECKED_CAST")
        return ReadRecordsResponse(matching.subList(from, to) as List<T>, if (to < matching.size) to.toString() else null)
    }
}
