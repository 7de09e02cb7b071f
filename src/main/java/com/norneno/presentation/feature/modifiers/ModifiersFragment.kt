/*
 * Lets the user choose modifiers before adding a food to the basket. The factory gives the
 * fragment its own copy of the food. The list holds the food view first, then a title and rows for
 * each modifier group of the chosen parameter, rebuilt when the parameter changes. Every change
 * refreshes all rows and the button's price. The button adds the food modifierCount times with its
 * chosen parameter, then goes back.
 */
package com.norneno.presentation.feature.modifiers

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.NorneNo.BratskDonYapon.R
import com.google.gson.Gson
import com.norneno.data.dto.foods.CategoryModifiers
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.Macros
import com.norneno.data.dto.foods.Modifier
import com.norneno.domain.App
import com.norneno.presentation.base.bottomDialog.BottomDialog
import com.norneno.presentation.feature.menu.view.FoodItemView
import com.norneno.presentation.feature.modifiers.view.HeaderMacrosView
import com.norneno.presentation.feature.modifiers.view.ModifierItemBase
import e2.ModifierCalculator
import extensions.roundPrice
import java.math.BigDecimal
import javax.inject.Inject
import l2.dimen
import navigation.Screen
import s2.BaseFragment
import t1.Basket

/**
 * The modifiers screen: the food on top, the modifier groups of its chosen parameter below, and
 * the button that adds it with the chosen modifiers to the basket.
 */
class ModifiersFragment : BaseFragment(R.layout.fragment_modifiers), FoodItemView.FoodItemListener, ModifierItemBase.Listener {

    @Inject lateinit var basket: Basket

    /** The screen's own copy of the menu's food; a fragment recreated without it goes back. */
    private var food: Food? = null
    private lateinit var list: LinearLayout
    private lateinit var addButton: TextView
    private val rows = mutableListOf<ModifierItemBase>()

    override fun onCreate(savedInstanceState: Bundle?) {
        App.instance.getAppComponent().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without a food, the screen leaves at once and builds no views.
        val food = food ?: return App.instance.router.back()
        list = view.findViewById(R.id.modifiers_list)
        addButton = view.findViewById(R.id.modifiers_add)
        val foodView = layoutInflater.inflate(R.layout.food_item_menu, list, false) as FoodItemView
        foodView.applyType(FoodItemView.ItemType.MODIFIERS)
        foodView.bind(food, this)
        foodView.changeListener = { refresh() }
        // Choosing another parameter rebuilds the groups, since each parameter has its own.
        foodView.needRedrawParametersListener = ::showGroups
        list.addView(foodView)
        addButton.setOnClickListener {
            // The food goes in once for each of its count, with the parameter and modifiers chosen
            // here.
            repeat(food.modifierCount) { basket.add(food, food.chosenParameter) }
            App.instance.router.back()
        }
        showGroups()
    }

    /** Under the food: each group of the chosen parameter, its title and a row per modifier. */
    private fun showGroups() {
        val food = food ?: return
        // Removes every view but the first, the food view, which is kept across rebuilds.
        list.removeViews(1, list.childCount - 1)
        rows.clear()
        food.chosenParameter.categoryModifiers.forEach { group ->
            list.addView(TextView(context).apply {
                text = group.name
                setTypeface(typeface, Typeface.BOLD)
                dimen(R.dimen.spacing_big).let { setPadding(it, it, it, 0) }
            })
            // A group that allows only one modifier uses the single-choice row layout.
            val layout = if (ModifierCalculator.maxCount(group) == 1) R.layout.modifier_item_one else R.layout.modifier_item
            group.modifiers.orEmpty().forEach { modifier ->
                val row = layoutInflater.inflate(layout, list, false) as ModifierItemBase
                // A change in one row refreshes every row and the price, since a choice can change
                // other rows' counts.
                row.notifyListener = ::refresh
                row.bind(group, modifier, this)
                list.addView(row)
                rows.add(row)
            }
        }
        refresh()
    }

    /** The rows' counts, and the price with the chosen modifiers times the count on the button. */
    private fun refresh() {
        rows.forEach { it.refreshState() }
        val food = food ?: return
        // For example, a calculated price of 120.25 with a count of 2 gives 240.5 on the button,
        // and 120.5 × 2 gives 241.
        val price = (food.chosenParameter.getCalculatedPrice() * food.modifierCount).roundPrice()
        addButton.text = getString(R.string.modifiers_add, BigDecimal(price.toString()).stripTrailingZeros().toPlainString())
    }

    /** One more of the modifier; a group of at most one swaps its choice for it. */
    override fun addModifier(categoryModifiers: CategoryModifiers, modifier: Modifier, notify: () -> Unit) {
        // In a single-choice group the old choice is cleared first, so the tap swaps it.
        if (ModifierCalculator.maxCount(categoryModifiers) == 1) categoryModifiers.modifiers?.forEach { it.clearCount() }
        // The count rises only while the group's selected count is below its maximum; otherwise
        // the tap changes nothing but still notifies.
        if (ModifierCalculator.selectedCount(categoryModifiers) < ModifierCalculator.maxCount(categoryModifiers)) modifier.count++
        notify()
    }

    override fun removeModifier(modifier: Modifier, notify: () -> Unit) {
        modifier.decCount()
        notify()
    }

    /**
     * The modifier itself is shown as the macros.
     */
    override fun showKcal(modifier: Modifier) = showMacros(modifier)

    override fun showMacros(macros: Macros?) {
        // With null macros, an empty Macros is shown.
        val view = HeaderMacrosView.create(requireContext()).also { it.bindMacros(macros ?: Macros(), true) }
        BottomDialog.newInstanceAndShow(view, childFragmentManager, viewLifecycleOwner, false, null)
    }

    /**
     * The food on this screen has no favorite or counter actions, so these callbacks do nothing.
     */
    override fun addFavorite(food: Food?): Boolean = false

    override fun removeFavoriteById(id: Int): Boolean = false

    override fun addToBasket(food: Food?, position: Int) {}

    override fun onCounterDecrease(food: Food?) {}

    override fun onCounterIncrease(food: Food?) {}

    override fun onModifierClicked(food: Food?) {}

    companion object {
        fun screen(food: Food) = Screen("modifiers") {
            ModifiersFragment().also {
                // A Gson round trip copies the food, so choices here do not change the menu's
                // food. The labels and chosen parameter position are set from the original
                // afterwards.
                it.food = Gson().run { fromJson(toJson(food), Food::class.java) }
                    .apply { labels = food.labels; chosenParameterPosition = food.chosenParameterPosition }
            }
        }
    }
}
