/*
 * Tests the modifiers screen opened from the menu's Baked dragon row: the food at the top, the
 * groups of its chosen parameter, count rows and one-of rows, the kcal dialog, the running price
 * and adding to the basket. open() launches MainActivity and waits until dragon() finds the row
 * among the menu's views. It then taps the row's Options text and waits for the "modifiers"
 * fragment's view. The row helpers find a modifier by name on every call. count() also checks that
 * a counter row displays the same number as its model, so each count assertion covers the view and
 * the model.
 */
package com.norneno.presentation.feature.modifiers

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import api.BackendTest
import api.get
import com.NorneNo.BratskDonYapon.R
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.norneno.presentation.MainActivity
import com.norneno.presentation.base.bottomDialog.BottomDialog
import com.norneno.presentation.base.view.CounterView
import com.norneno.presentation.feature.menu.MenuFragment
import com.norneno.presentation.feature.menu.view.FoodItemView
import com.norneno.presentation.feature.modifiers.view.ModifierItemBase
import com.norneno.presentation.feature.modifiers.view.ModifierItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/**
 * A tall screen lays out every modifier row at once.
 */
@Config(qualifiers = "w360dp-h3000dp")
class ModifiersTest : BackendTest() {
    private lateinit var activity: MainActivity
    private fun screen(tag: String) = activity.supportFragmentManager.findFragmentByTag(tag)
    private val fragment get() = screen("modifiers") as ModifiersFragment
    private val list get() = fragment.requireView().findViewById<ViewGroup>(R.id.modifiers_list)
    private val addButton get() = fragment.requireView().findViewById<TextView>(R.id.modifiers_add)
    private val foodView get() = list.getChildAt(0) as FoodItemView

    private fun dragon() = screen("menu")?.view?.let { views(it) }?.filterIsInstance<FoodItemView>()?.firstOrNull { it.food?.name == "Baked dragon" }

    /** The menu from MainActivity, then the baked dragon's options button. */
    private fun open() {
        activity = launch().get()
        idle { dragon() != null }
        dragon()!!.withText("Options").performClick()
        idle { screen("modifiers")?.view != null }
    }

    private fun row(name: String) = views(list).filterIsInstance<ModifierItemBase>().first { it.modifier.name == name }
    private fun counter(name: String) = row(name).findViewById<CounterView>(R.id.modifier_item_add)
    /**
     * On a CounterView, child 0 is minus and child 2 is plus.
     */
    private fun plus(name: String) = counter(name).getChildAt(2).performClick()
    private fun minus(name: String) = counter(name).getChildAt(0).performClick()
    private fun count(name: String) = row(name).modifier.count.also { assertEquals(it, if (row(name) is ModifierItemView) counter(name).count else it) }
    /**
     * Pairs the row's selection with its checkbox alpha: 0.4 when unchecked and 1 when checked in
     * these tests.
     */
    private fun checked(name: String) = row(name).let { it.isSelected to it.findViewById<View>(R.id.checkbox_choose_modifier).alpha }

    @Test
    fun optionsButtonOpensTheFoodOverTheGroupsOfItsChosenParameter() {
        // Adds a second parameter, id 22, whose only modifier group is id 1, so switching to it
        // later drops the other group.
        stub.catalogue["branch"]["items"].asJsonArray.first { it["name"].asString == "Baked dragon" }["parameters"].asJsonArray.add(JsonObject().apply {
            addProperty("id", 22); addProperty("description", "4 pieces"); addProperty("cost", 200); add("modifiers_groups_ids", JsonArray().apply { add(1) })
        })
        open()
        assertEquals(FoodItemView.ItemType.MODIFIERS, foodView.type)
        assertTrue(texts(list).containsAll(listOf("Baked dragon", "Sauces", "Spicy", "Teriyaki", "Rice", "White", "Black")))
        // Spicy and Teriyaki are counter rows; White and Black are one-of rows.
        assertEquals(listOf(true, true, false, false), views(list).filterIsInstance<ModifierItemBase>().map { it is ModifierItemView })
        val foodCounter = foodView.findViewById<CounterView>(R.id.food_item_counter)
        // Minus at one leaves the food at one, and plus then raises its modifier count to two.
        foodCounter.getChildAt(0).performClick()
        assertEquals(1, foodCounter.count)
        foodCounter.getChildAt(2).performClick()
        assertEquals(2, foodView.food!!.modifierCount)

        foodView.findViewById<View>(R.id.food_item_menu_parameter).withText("4 pieces").performClick()
        idle()
        // After choosing 4 pieces only Sauces is left, since Rice is not in that parameter's
        // groups.
        assertTrue("Sauces" in texts(list) && "Rice" !in texts(list))
    }

    @Test
    fun countRowAddsAndRemovesUpToTheGroupMaximumAndShowsKcalOnlyWithMacros() {
        open()
        plus("Spicy")
        assertEquals(1, count("Spicy"))
        minus("Spicy")
        assertEquals(0, count("Spicy"))
        repeat(2) { plus("Spicy") }
        // The group allows three in all. Spicy reaches 2 and Teriyaki stops at 1, after which
        // neither can grow; taking one Spicy away lets Teriyaki grow again.
        repeat(2) { plus("Teriyaki") }
        assertEquals(2 to 1, count("Spicy") to count("Teriyaki"))
        assertFalse(counter("Spicy").isIncreaseEnabled || counter("Teriyaki").isIncreaseEnabled)
        minus("Spicy")
        assertTrue(counter("Teriyaki").isIncreaseEnabled)
        // Only Spicy shows the kcal button, which the kcal test uses to open its macros.
        assertTrue(row("Spicy").findViewById<View>(R.id.modifiers_kcal_view).isShown)
        assertFalse(row("Teriyaki").findViewById<View>(R.id.modifiers_kcal_view).isShown)
    }

    @Test
    fun rowTapAddsAtZeroRemovesAtOneAndLeavesTwo() {
        open()
        // A row tap toggles the count between zero and one.
        listOf(0 to 1, 1 to 0).forEach { (before, after) ->
            assertEquals(before, count("Spicy"))
            row("Spicy").performClick()
            assertEquals(after, count("Spicy"))
        }
        repeat(2) { plus("Spicy") }
        // At two, a row tap changes nothing.
        row("Spicy").performClick()
        assertEquals(2, count("Spicy"))
    }

    @Test
    fun oneOfRowChecksSwitchesAndUnchecksItsChoice() {
        open()
        // One-of rows start unchecked. Checking Black unchecks White, and tapping the checked
        // Black again clears it back to zero.
        assertEquals(false to 0.4f, checked("White"))
        row("White").performClick()
        assertEquals(listOf(true to 1f, false to 0.4f), listOf(checked("White"), checked("Black")))
        row("Black").performClick()
        assertEquals(listOf(false to 0.4f, true to 1f), listOf(checked("White"), checked("Black")))
        assertEquals(0 to 1, count("White") to count("Black"))
        row("Black").performClick()
        assertEquals(0, count("Black"))
        assertEquals(false to 0.4f, checked("Black"))
    }

    @Test
    fun kcalButtonShowsTheModifiersMacros() {
        open()
        row("Spicy").findViewById<View>(R.id.modifiers_kcal_view).performClick()
        idle { fragment.childFragmentManager.fragments.isNotEmpty() }
        val dialog = fragment.childFragmentManager.fragments.single() as BottomDialog
        assertTrue(texts(dialog.requireView()).containsAll(listOf("Nutrition facts", "Calories, kcal", "45")))
    }

    @Test
    fun priceFollowsTheModifiersAndAddPutsThemInTheBasket() {
        open()
        // 351 is the dragon's offer price, as shown in the menu.
        assertEquals("Add · 351", addButton.text)
        plus("Spicy")
        row("Black").performClick()
        foodView.findViewById<CounterView>(R.id.food_item_counter).getChildAt(2).performClick()
        // One Spicy, Black and a second portion give 842, which is two portions at 421. Spicy and
        // Black therefore add 70 to the 351.
        assertEquals("Add · 842", addButton.text)
        addButton.performClick()
        idle { dragon() != null }
        // Adding returns to the menu with a single basket entry: parameter 21 twice, with Spicy
        // (101) and Black (202) at one each.
        val item = (screen("menu") as MenuFragment).basket.items.single()
        assertEquals(listOf(21, 2), listOf(item.parameter.parameterId, item.count))
        assertEquals(mapOf(101 to 1, 102 to 0, 201 to 0, 202 to 1), item.parameter.categoryModifiers.flatMap { it.modifiers!! }.associate { it.id to it.count })
        assertEquals("Basket: 2 · 842", screen("menu")!!.requireView().findViewById<TextView>(R.id.menu_basket_button).text)
        assertEquals(listOf("−", "2", "+"), texts(dragon()!!.findViewById(R.id.food_item_counter)))
    }
}
