package records

import java.time.Instant
import java.time.ZoneOffset

/** A health record that can be aggregated over time. */
interface Record

/** A record taken at one moment. */
interface InstantRecord : Record {
    val time: Instant
    val zoneOffset: ZoneOffset?
}

/** A record that spans a time interval. */
interface IntervalRecord : Record {
    val startTime: Instant
    val startZoneOffset: ZoneOffset?
    val endTime: Instant
    val endZoneOffset: ZoneOffset?
}
