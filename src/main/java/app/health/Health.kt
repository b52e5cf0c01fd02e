package app.health

import aggregation.Accumulator
import aggregation.TimeRange
import androidx.health.connect.client.records.NutritionRecord
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.records.StepsRecord
import dates.DateUtils
import java.time.Duration
import java.time.Instant
import kotlin.reflect.KClass

/** The health data that may be read, each under its Health Connect permission. */
enum class HealthPermission(val healthConnectName: String) {
    READ_NUTRITION("android.permission.health.READ_NUTRITION"),
    READ_STEPS("android.permission.health.READ_STEPS"),
}

/** How records of one type are read: their permission, times and value. */
class RecordQuery(
    val recordType: KClass<out Record>,
    val permission: HealthPermission,
    val valueOf: (Record) -> Number,
) {
    fun startTimeOf(record: Record): Instant = record.startTime

    fun endTimeOf(record: Record): Instant = record.endTime

    companion object {
        val STEPS = RecordQuery(StepsRecord::class, HealthPermission.READ_STEPS) { (it as StepsRecord).count }
        val NUTRITION = RecordQuery(NutritionRecord::class, HealthPermission.READ_NUTRITION) { (it as NutritionRecord).energyKcal ?: 0.0 }
    }
}

/** A metric summed over time buckets. */
class AggregateMetric(val query: RecordQuery) {
    /**
     * Sums the records of one bucket, each by the share of its time that lies inside range; a
     * record with no duration adds its whole value.
     */
    fun newAccumulator(range: TimeRange): Accumulator = object : Accumulator {
        private var sum = 0.0

        override fun add(record: records.Record) {
            val value = query.valueOf(record as Record).toDouble()
            val start = DateUtils.toLocalDateTime(record.startTime, record.startZoneOffset)
            val end = DateUtils.toLocalDateTime(record.endTime, record.endZoneOffset)
            val duration = Duration.between(start, end).toNanos().toDouble()
            sum += if (duration <= 0) value else value * Duration.between(maxOf(start, range.start), minOf(end, range.end)).toNanos() / duration
        }

        override fun aggregate() = sum
    }
}

/** One food entry, in kcal and grams. */
class NutritionEntry(
    val id: String,
    val startDate: Instant,
    val endDate: Instant,
    val name: String?,
    val mealType: String,
    val energyKcal: Double?,
    val proteinGrams: Double?,
    val carbsGrams: Double?,
    val fatGrams: Double?,
    val sourceBundleId: String,
)

/** Sorts entries by start time (24) or by id (25). */
class NutritionSortKey(private val key: Int) : (NutritionEntry) -> Comparable<*>? {
    override fun invoke(entry: NutritionEntry): Comparable<*> = when (key) {
        24 -> entry.startDate
        25 -> entry.id
        else -> throw IllegalArgumentException("Unknown sort key $key")
    }
}
