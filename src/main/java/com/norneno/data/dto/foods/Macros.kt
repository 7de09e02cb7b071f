package com.norneno.data.dto.foods

import com.google.gson.annotations.SerializedName

/**
 * Nutrition values (per portion) of what can be counted into the basket: food parameters and
 * modifiers. count is how many are chosen.
 */
open class Macros {
    @SerializedName("calories")
    var calories: Double? = null

    @SerializedName("proteins")
    var proteins: Double? = null

    @SerializedName("fats")
    var fats: Double? = null

    @SerializedName("carbohydrates")
    var carbohydrates: Double? = null

    var count: Int = 0

    /**
     * These values when any is known, else null.
     */
    val macros: Macros?
        get() = if (hasMacros()) this else null

    /**
     * One known value is enough, e.g. only calories. The macros property then returns this same
     * object.
     */
    fun hasMacros(): Boolean = calories != null || proteins != null || fats != null || carbohydrates != null

    /**
     * Never goes below zero.
     */
    open fun decCount() {
        // The guard stops repeated decrements at 0.
        if (count > 0) count--
    }

    fun clearCount() {
        count = 0
    }
}
