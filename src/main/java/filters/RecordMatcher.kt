package filters

import aggregation.TimeRange
import dates.DateUtils
import records.InstantRecord
import records.IntervalRecord
import records.Record

object RecordMatcher {
    /**
     * An instant record matches when its local time lies in [start, end); an interval record when
     * it overlaps the range for some time.
     */
    fun matches(record: Record, range: TimeRange): Boolean = when (record) {
        is InstantRecord -> DateUtils.toLocalDateTime(record.time, record.zoneOffset).let { it >= range.start && it < range.end }
        is IntervalRecord -> DateUtils.toLocalDateTime(record.startTime, record.startZoneOffset) < range.end &&
            DateUtils.toLocalDateTime(record.endTime, record.endZoneOffset) > range.start
        else -> throw IllegalStateException("Unsupported value for aggregation: $record")
    }
}
