package dates

import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset

object DateUtils {
    /** The local time of the instant at its offset, or in the system zone when there is none. */
    fun toLocalDateTime(instant: Instant, offset: ZoneOffset?): LocalDateTime =
        LocalDateTime.ofInstant(instant, offset ?: ZoneId.systemDefault())

    fun earlierOf(first: LocalDateTime, second: LocalDateTime): LocalDateTime = minOf(first, second)
}
