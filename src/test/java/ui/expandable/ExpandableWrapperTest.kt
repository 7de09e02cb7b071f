/*
 * Checks how ExpandableWrapper lists a grandparent category's children and how matchesItem pairs
 * an old wrapper with a new one.
 */
package ui.expandable

import com.norneno.data.dto.foods.CategoryFood
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.settings.OptionsSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import prefs.AppConfig

@RunWith(RobolectricTestRunner::class)
class ExpandableWrapperTest {
    private fun food(id: Int) = Food().apply { this.id = id }

    @Test
    fun listsChildrenAsSettingsSayAndKeepsOrResetsChosenParameter() {
        val sub = CategoryFood().apply { id = 2; foods = listOf(food(20)) }
        val top = CategoryFood().apply { id = 1; subCategories = listOf(sub); foods = listOf(food(10)) }
        fun ids() = ExpandableWrapper<Food, CategoryFood, CategoryFood>(grandParent = top).childItems!!.map { it.uniqueParameter }
        // By default subcategories come first (2) and foods after (10); with the options' fifth
        // argument true the order flips.
        assertEquals(listOf(2, 10), ids())
        AppConfig.setOptions(OptionsSettings(null, null, null, null, true))
        assertEquals(listOf(10, 2), ids())

        val old = ExpandableWrapper<Food, CategoryFood, CategoryFood>(food(10).apply { chosenParameterPosition = 2 })
        val new = ExpandableWrapper<Food, CategoryFood, CategoryFood>(food(10))
        // A match with false copies the old chosen parameter position 2 onto the new wrapper; a
        // match with true instead resets the old one to 0.
        assertTrue(old.matchesItem(new, false))
        assertEquals(2, new.child!!.chosenParameterPosition)
        assertTrue(old.matchesItem(new, true))
        assertEquals(0, old.child!!.chosenParameterPosition)
        assertFalse(old.matchesItem(ExpandableWrapper(food(11)), false))
        // Different food ids, or a wrapper holding a category, do not match.
        assertFalse(old.matchesItem(ExpandableWrapper(parent = sub), false))
    }
}
