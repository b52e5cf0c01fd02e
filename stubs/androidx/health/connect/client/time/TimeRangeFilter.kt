// Stand-in for Health Connect's time range filter: instants, or local date-times.
package androidx.health.connect.client.time

import java.time.Instant
import java.time.LocalDateTime

/**
 * Unlike Health Connect, start not before end is accepted.
 */
class TimeRangeFilter private constructor(
    val startTime: Instant?,
    val endTime: Instant?,
    val localStartTime: LocalDateTime?,
    val localEndTime: LocalDateTime?,
) {
    companion object {
        fun between(startTime: Instant, endTime: Instant) = TimeRangeFilter(startTime, endTime, null, null)

        fun between(startTime: LocalDateTime, endTime: LocalDateTime) = TimeRangeFilter(null, null, startTime, endTime)
    }
}
