/*
 * Exercises the menu screen of MainActivity against the stubbed catalogue: the food list and its
 * collapsible categories, the header, the pickup/delivery switcher, special offers, category tabs,
 * search, favourites, the basket counter, parameter columns and the bottom dialogs. start()
 * launches the activity and waits until the menu adapter holds more than one item. The getters
 * look up the fragment, view and RecyclerView again on every use, so they follow rebinding. Rows
 * are read only from the RecyclerView's attached children, so the class forces a 3000-dp tall
 * screen that lays out every row at once. food() edits a catalogue item by name, so the edit must
 * come before start(), or be followed by a refresh, to be seen.
 */
package com.norneno.presentation.feature.menu

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import api.BackendTest
import api.command.GetFavoriteItemsCommand
import api.get
import app.api.ResponseHandler
import menuadapter.MenuAdapter
import com.NorneNo.BratskDonYapon.R
import com.google.gson.JsonObject
import com.norneno.data.dto.foods.FoodParameter
import com.norneno.data.dto.settings.InfoSettings
import com.norneno.domain.App
import com.norneno.presentation.MainActivity
import com.norneno.presentation.base.bottomDialog.BottomDialog
import com.norneno.presentation.base.view.CounterView
import com.norneno.presentation.base.view.ParameterView
import com.norneno.presentation.base.view.SearchView
import com.norneno.presentation.feature.menu.view.FoodItemView
import com.norneno.presentation.feature.menu.view.MenuViewImpl
import fc.VectorIcon
import l2.accentColor
import navigation.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import prefs.AppSession
import prefs.AppSettings
import prefs.AuthStorage
import s2.BaseFragment

@Config(qualifiers = "w360dp-h3000dp")
class MenuTest : BackendTest() {
    private lateinit var activity: MainActivity
    private val fragment get() = activity.supportFragmentManager.findFragmentByTag("menu") as MenuFragment
    private val menu get() = fragment.requireView() as MenuViewImpl
    private val list get() = menu.findViewById<RecyclerView>(R.id.menu_recycler_view)
    /**
     * The toolbar's image actions by position: the tests use index 1 for search and 2 for
     * collapse, and only two actions exist when category tabs are on.
     */
    private val actions get() = menu.getToolbar().children.filterIsInstance<ImageView>().toList()

    private fun start() {
        activity = launch().get()
        // More than one adapter item is taken as the sign that the catalogue has been bound.
        idle { (list.adapter?.itemCount ?: 0) > 1 }
    }


    private fun rows() = list.children.filterIsInstance<FoodItemView>().toList()
    private fun names() = rows().map { it.food!!.name }
    private fun row(name: String) = rows().first { it.food!!.name == name }
    /**
     * Returns null when the text view is hidden, so assertNull checks that a price is not shown.
     */
    private fun FoodItemView.text(id: Int) = findViewById<TextView>(id).takeIf { it.isShown }?.text?.toString()
    /**
     * Taps a CounterView child by position: the basket test adds with children 3 and 2 and removes
     * with child 0.
     */
    private fun FoodItemView.counter(index: Int) = findViewById<CounterView>(R.id.food_item_counter).getChildAt(index).performClick()
    /**
     * Returns the click's result after idling until the condition holds; the default condition
     * holds at once.
     */
    private fun click(view: View, until: () -> Boolean = { true }) = view.performClick().also { idle(until) }
    private fun food(name: String) = stub.catalogue["branch"]["items"].asJsonArray.first { it["name"].asString == name }.asJsonObject

    @Test
    fun showsCategoriesAndFoodsAndCollapsesAndExpandsThem() {
        start()
        assertEquals(listOf("Baked dragon", "Philadelphia", "Lemonade", "Allergens"), names())
        assertTrue(texts(list).containsAll(listOf("Rolls", "Baked rolls", "Drinks", "Delivery in 60 min", "Salmon, cream cheese, cucumber", "New", "Spicy")))
        with(row("Philadelphia")) {
            assertEquals("450", text(R.id.food_item_menu_price))
            assertEquals("520", text(R.id.food_item_menu_old_price))
        }
        assertNull(row("Allergens").text(R.id.food_item_menu_price))
        // Images arrive asynchronously, so the test waits until the drawable is a bitmap.
        idle { row("Philadelphia").findViewById<ImageView>(R.id.food_item_menu_image).drawable is BitmapDrawable }

        // Collapsing every category keeps the top-level headers Rolls and Drinks but hides the
        // foods, the nested Baked rolls header and the collapse action itself.
        click(actions[2])
        assertEquals(emptyList<String>(), names())
        assertTrue(texts(list).containsAll(listOf("Rolls", "Drinks")) && "Baked rolls" !in texts(list))
        assertFalse(actions[2].isShown)
        // Child 1 is the Rolls header under the list header. Expanding it shows only Philadelphia,
        // because the nested Baked rolls category stays collapsed.
        click(list.getChildAt(1)) { "Philadelphia" in names() }
        assertEquals(listOf("Philadelphia"), names())
        assertTrue(actions[2].isShown)
    }

    @Test
    fun pullToRefreshShowsNewBranchData() {
        start()
        // A newer timestamp alongside the renamed lemonade is what the refresh loads; the private
        // listener is then called by reflection, as a pull would call it.
        stub.catalogue.addProperty("timestamp", "1700000001")
        food("Lemonade").addProperty("name", "Lime lemonade")
        val refresh = menu.findViewById<SwipeRefreshLayout>(R.id.menu_refresh)
        refresh.isRefreshing = true
        SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .let { (it.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh() }
        idle { "Lime lemonade" in names() }
        assertFalse(refresh.isRefreshing)
    }

    @Test
    fun headerShowsDeliveryTimeInMinutesHoursOrDays() {
        start()
        val settings = AppSettings.getRegionalSettings()!!
        // 125 min is shown as 2 h 5 min and 1440 min as 1 day. 2900 min shows as 2 days, so the 20
        // min left after 2880 are dropped.
        mapOf(90 to "90 min", 125 to "2 h 5 min", 1440 to "1 day", 2900 to "2 days").forEach { (minutes, text) ->
            AppSettings.saveRegionalSettings(settings.copy(info = InfoSettings(minutes, 20, 500.0, 150.0)))
            assertEquals("Delivery in $text", menu.getHeaderView().findViewById<TextView>(R.id.header_time).text)
        }
    }

    @Test
    fun switcherChangesToPickup() {
        start()
        // Child 1 of the switcher is pickup. After the tap, the session is in pickup mode and the
        // header no longer says Delivery.
        val pickup = menu.findViewById<ViewGroup>(R.id.menu_pd_switcher).getChildAt(1)
        click(pickup) { "Pickup in 20 min" in texts(list) }
        assertTrue(AppSession.isPickup())
        assertTrue(pickup.isSelected && pickup.isEnabled)
        assertFalse(texts(list).any { it.startsWith("Delivery ") })
    }

    @Test
    fun specialOffersShowAndLowerPrices() {
        start()
        assertEquals(listOf("Dragon week\n10% off the baked dragon"), texts(menu.findViewById(R.id.menu_special_offers)))
        // 10% off 390 gives 351, shown as the price, with 390 kept as the old price.
        assertEquals("351", row("Baked dragon").text(R.id.food_item_menu_price))
        assertEquals("390", row("Baked dragon").text(R.id.food_item_menu_old_price))
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun categoryTabsFollowTheScrollAndScrollOnATap() {
        stub.catalogue["settings"]["options"].asJsonObject.addProperty("category_tabs", true)
        start()
        val tabs = menu.findViewById<RecyclerView>(R.id.category_recycler)
        fun active() = tabs.children.filter { it.isSelected }.map { (it as TextView).text.toString() }.toList()
        // A nested category gets a tab named "parent / child".
        assertEquals(listOf("Rolls", "Rolls / Baked rolls", "Drinks"), texts(tabs))
        assertEquals(2, actions.size)

        (list.layoutManager as LinearLayoutManager).scrollToPositionWithOffset((list.adapter as MenuAdapter).getPositionOfCategory(3)!!, 0)
        idle { active() == listOf("Drinks") }
        click(tabs.getChildAt(0)) { active() == listOf("Rolls") }
        // Tapping Rolls scrolls its header to position 1, just below the list header at 0.
        assertEquals(1, (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
        // The header above the categories matches no tab.
        list.scrollToPosition(0)
        idle { active().isEmpty() }
    }

    @Test
    fun searchFiltersByQueryOfTwoCharactersOrByLabel() {
        start()
        click(actions[1])
        val search = menu.findViewById<SearchView>(R.id.menu_search)
        assertTrue(search.isShown && !menu.getToolbar().isShown)
        fun query(text: String, expected: List<String>) {
            search.setQuery(text)
            idle { names() == expected }
        }
        // A one-character query does not filter, so all four foods stay. "DR" matches regardless
        // of case, and "cucumber" matches Philadelphia through its description.
        query("d", listOf("Philadelphia", "Baked dragon", "Lemonade", "Allergens"))
        query("DR", listOf("Baked dragon"))
        query("cucumber", listOf("Philadelphia"))

        val labels = menu.findViewById<RecyclerView>(R.id.menu_search_labels)
        val spicy = labels.getChildAt(1)
        // Tapping label 1 clears the query and filters by that label. Typing a query afterwards
        // deselects the label again.
        click(spicy.findViewById(R.id.list_item_label_text)) { names() == listOf("Philadelphia", "Baked dragon") }
        assertEquals("", search.query)
        assertTrue(labels.getChildAt(1).isSelected)
        query("lem", listOf("Lemonade"))
        assertFalse(labels.getChildAt(1).isSelected)
    }

    @Test
    fun favouriteOnAndOffOnlyWhenSignedIn() {
        // Favourites need a session, so signIn() comes before start().
        signIn()
        start()
        idle()
        val heart = row("Philadelphia").findViewById<ImageView>(R.id.food_item_favorite)
        fun color() = (heart.drawable as VectorIcon).findPath("path_favorite")!!.paint.color
        click(heart)
        assertEquals(activity.accentColor(), color())
        // The favourites read back with GetFavoriteItemsCommand hold id 1 after the first tap and
        // are empty after the second.
        assertEquals(listOf(1), run(GetFavoriteItemsCommand()).data)
        click(heart)
        assertEquals(emptyList<Int>(), run(GetFavoriteItemsCommand()).data)

        // Clearing the session id signs out, so the next tap neither marks the item nor paints the
        // heart in the accent colour.
        AuthStorage.saveSessionId(null)
        click(heart)
        assertFalse(fragment.favorites.isFavorite(1))
        assertTrue(color() != activity.accentColor())
    }

    @Test
    fun counterAddsAndRemovesInBasketAndTheButtonShowsIt() {
        start()
        val button = menu.findViewById<TextView>(R.id.menu_basket_button)
        assertFalse(button.isShown)
        // Children 3 and 2 put two lemonades in the basket at 120 each, 240 in all. Child 0 then
        // removes one, leaving 1 · 120 and a counter showing 1.
        row("Lemonade").counter(3)
        idle()
        row("Lemonade").counter(2)
        idle()
        assertEquals("Basket: 2 · 240", button.text)
        row("Lemonade").counter(0)
        idle()
        assertEquals(1, fragment.basket.countInBasket(31))
        assertEquals("Basket: 1 · 120", button.text)
        assertTrue(button.isShown)
        assertEquals(listOf("−", "1", "+"), texts(row("Lemonade").findViewById(R.id.food_item_counter)))
    }

    @Test
    fun parametersAsColumnsChooseThePriceAndCount() {
        start()
        // The default 8-piece Philadelphia goes into the basket first. Switching to 4 pieces then
        // shows only "+", because nothing is in the basket under that parameter.
        row("Philadelphia").counter(3)
        idle()
        val parameters = row("Philadelphia").findViewById<ParameterView>(R.id.food_item_menu_parameter)
        assertEquals(listOf("8 pieces", "4 pieces"), texts(parameters))
        // Choosing 4 pieces sets the price to 240 and hides the old price.
        click(parameters.children.first { (it as? TextView)?.text == "4 pieces" }) { row("Philadelphia").text(R.id.food_item_menu_price) == "240" }
        assertNull(row("Philadelphia").text(R.id.food_item_menu_old_price))
        assertEquals(listOf("+"), texts(row("Philadelphia").findViewById(R.id.food_item_counter)))
    }

    @Test
    fun lastColumnChoosesItsParameterOnceTheOptionsButtonIsGone() {
        start()
        val view = row("Philadelphia").findViewById<ParameterView>(R.id.food_item_menu_parameter)
        // One parameter for each column but the first, each costing 1, parsed through the app's
        // own Gson instance.
        val parameters = (1 until view.childCount).map { ResponseHandler.gson.fromJson("{\"id\":$it,\"description\":\"$it kg\",\"cost\":1}", FoodParameter::class.java) }
        // Applied twice, first with the third argument true and then false. The later click must
        // reach the parameter listener, since the modifier listener would reset chosen to null.
        view.setParameters(parameters, parameters[0], true, false)
        view.setParameters(parameters, parameters[0], false, false)
        var chosen: FoodParameter? = null
        view.listener = { chosen = it }
        view.modifierListener = { chosen = null }
        view.getChildAt(view.childCount - 1).performClick()
        assertEquals(parameters.last(), chosen)
    }

    @Test
    fun parametersThatDoNotFitAreChosenFromAList() {
        val parameters = food("Philadelphia")["parameters"].asJsonArray
        (1..4).forEach { n -> parameters.add(JsonObject().apply { addProperty("id", 90 + n); addProperty("description", "$n kg"); addProperty("cost", 1000 * n) }) }
        start()
        val view = row("Philadelphia").findViewById<ParameterView>(R.id.food_item_menu_parameter)
        assertEquals(listOf("8 pieces"), texts(view))
        click(view.getChildAt(0)) { activity.supportFragmentManager.findFragmentByTag("ModifierDialogs") != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag("ModifierDialogs")!!
        assertTrue(texts(dialog.requireView()).containsAll(listOf("8 pieces", "4 pieces", "4 kg")))
        click(dialog.requireView().withText("4 kg")) { !dialog.isAdded }
        // 4 kg costs 1000 × 4 = 4000.
        idle { row("Philadelphia").text(R.id.food_item_menu_price) == "4000" }
        assertEquals(listOf("4 kg"), texts(view))
    }

    @Test
    fun macrosButtonOpensTheMacros() {
        start()
        // Lemonade shows no macros button. Philadelphia's button opens a BottomDialog in the
        // fragment's child fragment manager.
        assertFalse(row("Lemonade").findViewById<View>(R.id.food_item_macros).isShown)
        click(row("Philadelphia").findViewById(R.id.food_item_macros)) { fragment.childFragmentManager.fragments.isNotEmpty() }
        val macros = (fragment.childFragmentManager.fragments.single() as BottomDialog).requireView().let { texts(it) }
        assertTrue(macros.containsAll(listOf("Nutrition facts", "Calories, kcal", "310", "12.5", "9", "41")))
    }

    @Test
    fun bottomDialogHidesAfterAButtonAndGoesWithItsOwner() {
        start()
        var clicked = 0
        var dismissed = 0
        // The dialog is tied to the menu's view lifecycle owner. The button action counts clicks,
        // and the dismiss callback counts dismissals across both dialogs.
        fun open() = BottomDialog.newInstance(TextView(activity).apply { text = "Content" }, fragment.viewLifecycleOwner, false) {
            it.button("OK") { clicked++ }
        }.apply { setOnDismissCallback { dismissed++ }; show(this@MenuTest.activity.supportFragmentManager, "dialog") }
        val dialog = open()
        idle { dialog.isResumed }
        assertEquals(0, dismissed)
        assertTrue(texts(dialog.requireView()).containsAll(listOf("Content", "OK")))
        click(dialog.requireView().withText("OK")) { !dialog.isAdded }
        // The OK button runs its action and dismisses the dialog exactly once.
        assertEquals(1 to 1, clicked to dismissed)

        val second = open()
        idle { second.isResumed }
        (activity.application as App).router.open(Screen("other") { BaseFragment() })
        idle { !second.isAdded }
        assertEquals(2, dismissed)
    }
}
