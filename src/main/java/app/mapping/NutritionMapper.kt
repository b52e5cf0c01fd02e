/*
 * Turns a Health Connect nutrition record into a NutritionEntry. Times, name and nutrients are
 * copied as they are, and the source is the package name of the app that wrote the record.
 */
package app.mapping

import androidx.health.connect.client.records.NutritionRecord
import app.health.NutritionEntry

object NutritionMapper {
    /**
     * Codes missing from this map, such as 0, become "unknown" in toEntry.
     */
    private val MEAL_TYPES = mapOf(1 to "breakfast", 2 to "lunch", 3 to "dinner", 4 to "snack")

    fun toEntry(record: NutritionRecord) = NutritionEntry(
        record.metadata.id,
        record.startTime,
        record.endTime,
        record.name,
        MEAL_TYPES[record.mealType] ?: "unknown",
        record.energyKcal,
        record.proteinGrams,
        record.carbsGrams,
        record.fatGrams,
        record.metadata.dataOrigin.packageName,
    )
}
