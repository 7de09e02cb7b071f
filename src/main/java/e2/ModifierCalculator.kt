package e2

import com.norneno.data.dto.foods.CategoryModifiers

/** How many modifiers of a group may be chosen in all, and how many are. */
object ModifierCalculator {
    fun maxCount(categoryModifiers: CategoryModifiers): Int = categoryModifiers.maxCount

    /**
     * Counts are summed, not modifiers: two of one modifier count as 2. A missing list counts as
     * 0.
     */
    fun selectedCount(categoryModifiers: CategoryModifiers): Int = categoryModifiers.modifiers.orEmpty().sumOf { it.count }
}
