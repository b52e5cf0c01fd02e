// Stand-ins for Health Connect's records: each is one of the project's interval records.
package androidx.health.connect.client.records

import androidx.health.connect.client.records.metadata.Metadata
import java.time.Instant
import java.time.ZoneOffset
import records.IntervalRecord

interface Record : IntervalRecord {
    val metadata: Metadata
}

/**
 * Unlike Health Connect's StepsRecord, nothing here rejects a count below 1 or a start that is not
 * before the end.
 */
class StepsRecord(
    override val startTime: Instant,
    override val endTime: Instant,
    val count: Long,
    override val metadata: Metadata,
    override val startZoneOffset: ZoneOffset? = ZoneOffset.UTC,
    override val endZoneOffset: ZoneOffset? = ZoneOffset.UTC,
) : Record

class NutritionRecord(
    override val startTime: Instant,
    override val endTime: Instant,
    override val metadata: Metadata,
    val name: String? = null,
    val mealType: Int = 0,
    val energyKcal: Double? = null,
    val proteinGrams: Double? = null,
    val carbsGrams: Double? = null,
    val fatGrams: Double? = null,
    override val startZoneOffset: ZoneOffset? = ZoneOffset.UTC,
    override val endZoneOffset: ZoneOffset? = ZoneOffset.UTC,
) : Record
