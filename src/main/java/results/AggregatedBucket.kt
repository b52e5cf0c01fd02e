package results

import java.time.LocalDateTime

/** The aggregate of one time bucket, from start to end. */
class AggregatedBucket(val value: Any?, val start: LocalDateTime, val end: LocalDateTime, val flag: Boolean)
