package t1

import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.FoodParameter
import javax.inject.Inject
import javax.inject.Singleton

/**
 * What the client is ordering: lines of a food with its chosen parameter (a copy, with the counts
 * of its chosen modifiers) and how many of it.
 */
@Singleton
class Basket @Inject constructor() {

    /**
     * count is var because add and remove change it in place.
     */
    class Item(val food: Food, val parameter: FoodParameter, var count: Int)

    /**
     * Lines keep the order in which they were first added.
     */
    val items = mutableListOf<Item>()

    /** Bonuses the client pays part of the order with; the checkout sets them. */
    var bonuses = 0.0

    /** How many portions the basket holds in all. */
    val count: Int get() = items.sumOf { it.count }

    /** The sum to pay before bonuses: each line's price (offers and modifiers counted) times its count. */
    val total: Double get() = items.sumOf { it.parameter.getCalculatedPrice() * it.count }

    /** One more of the food with that parameter: the line with the same parameter and modifiers grows. */
    fun add(food: Food, parameter: FoodParameter = food.chosenParameter) {
        // Matches on the parameter and its modifiers only, not the food. A new line stores a
        // clone, not the food's chosen parameter itself.
        items.firstOrNull { it.parameter.sameWithParameter(parameter) }?.let { it.count++ }
            ?: items.add(Item(food, parameter.clone(), 1))
    }

    /** One less of the last line with that parameter id; a line at 0 goes. */
    fun remove(parameterId: Int) {
        // The last line with that id, whatever its modifiers; with no such line, nothing changes.
        val item = items.lastOrNull { it.parameter.parameterId == parameterId } ?: return
        // Pre-decrement: a line at 1 reaches 0 and is removed.
        if (--item.count == 0) items.remove(item)
    }

    /** Portions of that parameter, with any modifiers. */
    fun countInBasket(parameterId: Int): Int = items.filter { it.parameter.parameterId == parameterId }.sumOf { it.count }

    /** Portions of that parameter with no modifier chosen. */
    fun countInBasketByParameter(parameterId: Int): Int =
        items.filter { it.parameter.parameterId == parameterId && it.parameter.modifiersCount == 0 }.sumOf { it.count }

    fun getBonusesToPay(): Double = bonuses
}
