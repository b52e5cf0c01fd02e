package aggregation

import java.time.LocalDateTime
import records.Record

/** Takes records one at a time and gives what they add up to. */
interface Aggregator {
    fun accumulate(record: Record)

    fun getResult(): Any
}

/** Adds up the records of one time bucket. */
interface Accumulator {
    fun add(record: Record)

    fun aggregate(): Any?
}

/** Runs once when a scope ends, with the cause (null on normal completion). */
fun interface CompletionAction {
    fun invoke(cause: Throwable?)
}

/** A local-time range, start inclusive and end exclusive. */
class TimeRange(val start: LocalDateTime, val end: LocalDateTime)
