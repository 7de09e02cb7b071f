package com.norneno.data.dto.foods

import com.google.gson.annotations.SerializedName

/**
 * One modifier of a group (an extra topping, a sauce); equal when id and chosen count are.
 */
class Modifier : Macros() {
    @SerializedName("id")
    var id: Int = 0

    @SerializedName("name")
    var name: String = ""

    /**
     * The price of one. A missing value gives 0.0.
     */
    @SerializedName("cost")
    var cost: Double = 0.0

    /**
     * The price of one: modifiers are never discounted, so it is the same for every parameter
     * and with or without offers.
     */
    @Suppress("UNUSED_PARAMETER")
    fun getCalculatedPrice(parameter: FoodParameter, useOriginalPrice: Boolean): Double = cost

    /**
     * count is part of equality, so the same modifier with another chosen count is not equal.
     * hashCode uses the same pair.
     */
    override fun equals(other: Any?): Boolean = other is Modifier && other.id == id && other.count == count

    override fun hashCode(): Int = 31 * id + count
}
