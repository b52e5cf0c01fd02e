package records

import aggregation.Accumulator
import java.time.Instant
import java.time.ZoneOffset

/** Records with a value, in UTC, and an accumulator that sums them, for the aggregation tests. */
open class Sample(val value: Double) : Record

class At(override val time: Instant, value: Double) : Sample(value), InstantRecord {
    override val zoneOffset: ZoneOffset? = ZoneOffset.UTC
}

class Span(override val startTime: Instant, override val endTime: Instant, value: Double) : Sample(value), IntervalRecord {
    override val startZoneOffset: ZoneOffset? = ZoneOffset.UTC
    override val endZoneOffset: ZoneOffset? = ZoneOffset.UTC
}

class Sum : Accumulator {
    var total = 0.0
    override fun add(record: Record) { total += (record as Sample).value }
    override fun aggregate() = total
}
