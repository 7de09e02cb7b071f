/*
 * Runs the menu screen. Each load sends BranchDataCommand and turns the response into a tree of
 * categories for the menu view. The first successful answer for a view creates the adapter and the
 * food list. Later answers, from refresh or from the pickup/delivery switch, only update the
 * items. Food actions change the basket or the favorites, or open the modifiers screen for foods
 * whose parameters have modifiers.
 */
package com.norneno.presentation.feature.menu

import android.os.Bundle
import android.view.View
import api.command.BranchDataCommand
import com.NorneNo.BratskDonYapon.R
import com.norneno.data.dto.foods.CategoryFood
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.Macros
import com.norneno.data.ws.response.BranchDataResponse
import com.norneno.domain.App
import com.norneno.presentation.base.bottomDialog.BottomDialog
import com.norneno.presentation.base.view.PickupDeliverySwitcherView.SwitchType
import com.norneno.presentation.feature.about.AboutFragment
import com.norneno.presentation.feature.menu.view.FoodItemView
import com.norneno.presentation.feature.menu.view.MenuView
import com.norneno.presentation.feature.modifiers.ModifiersFragment
import com.norneno.presentation.feature.personalinfo.CheckoutFragment
import favorite.FavoriteRepository
import javax.inject.Inject
import menuadapter.MenuAdapter
import navigation.Screen
import prefs.AppSession
import s2.BaseFragment
import specialoffer.SpecialOfferAdapter
import t1.Basket
import w1.RequestCallback
import z1.NorneNoController

/** The menu screen: the branch's menu from BranchDataCommand in MenuViewImpl, and what is done on its foods. */
class MenuFragment : BaseFragment(R.layout.fragment_menu), FoodItemView.FoodItemListener {

    @Inject lateinit var controller: NorneNoController
    @Inject lateinit var basket: Basket
    @Inject lateinit var favorites: FavoriteRepository

    private lateinit var menuView: MenuView
    private var adapter: MenuAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        App.instance.getAppComponent().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A recreated view starts with no adapter, so the next answer builds the list again from
        // scratch.
        adapter = null
        menuView = view as MenuView
        menuView.setOnRefreshListener { load() }
        menuView.setOnBasketListener { App.instance.router.open(CheckoutFragment.screen) }
        menuView.setOnDeliveryInfoListener { App.instance.router.open(AboutFragment.screen(scrollToSchedule = true)) }
        menuView.setPickupSwitcherListener(::onSwitch)
        menuView.showBasket(basket)
        // Once the favorites are loaded, the foods are redrawn so their favorite marks show.
        favorites.load { menuView.refreshFoods() }
        load()
    }

    override fun onDestroyView() {
        menuView.clear()
        super.onDestroyView()
    }

    private fun load() = controller.executeCommand(BranchDataCommand(), RequestCallback<BranchDataResponse>().apply {
        // Answers that arrive after the view is gone are dropped, since menuView belongs to the
        // destroyed view.
        onSuccess { if (view != null) show(it) }
        onError { if (view != null) show(null) }
    })

    /** The answer in the view; an error shows the error view while no menu is shown yet. */
    private fun show(response: BranchDataResponse?) {
        menuView.stopRefreshing()
        menuView.setPickupSwitcherListener(::onSwitch)
        if (response == null || response.isError) {
            // Once a menu is showing, a failed reload keeps it and shows no error view.
            if (adapter == null) menuView.showError()
            return
        }
        menuView.hideError()
        val categories = buildTree(response)
        val first = adapter == null
        // The adapter is created once per view and reused by every later answer.
        val adapter = adapter ?: MenuAdapter(this, favorites, basket).also { adapter = it }
        adapter.header = menuView.getHeaderView()
        if (first) {
            menuView.setMenuAdapter(adapter, categories)
            menuView.showFoods(this, categories, favorites, basket)
        }
        // isOnStart is true only for the answer that created the adapter.
        menuView.updateItems(categories, isOnStart = first)
        menuView.setSpecialOfferAdapter(SpecialOfferAdapter(response.specialOffers.orEmpty()))
        menuView.showLabels(response.labels)
    }

    /** The top categories with their subcategories and foods, each parameter with its modifier groups. */
    private fun buildTree(response: BranchDataResponse): List<CategoryFood> {
        val all = response.categories.orEmpty()
        val foods = response.getItems().orEmpty()
        val groups = response.modifiers.orEmpty()
        // Only parameters with no groups yet get groups. For example, a parameter whose
        // modifiersGroupsId is [3, 7] gets the groups with ids 3 and 7, in the order of the
        // response's modifiers list.
        foods.flatMap { it.parameters.orEmpty() }.filter { it.categoryModifiers.isEmpty() }
            .forEach { p -> p.categoryModifiers = groups.filter { it.id in p.modifiersGroupsId.orEmpty() } }
        all.forEach { category ->
            category.subCategories = all.filter { it.parentId == category.id }
            category.foods = foods.filter { it.categoryId == category.id }
        }
        // Only top categories are returned; the others are reached through subCategories.
        return all.filter { it.isNotExistsParent() }
    }

    private fun onSwitch(type: SwitchType, changed: Boolean) {
        // A tap on the mode already chosen does not reload.
        if (!changed) return
        // The chosen mode is stored in the session before the menu is reloaded with a progress
        // indicator.
        AppSession.setDelivery(type == SwitchType.DELIVERY)
        menuView.showProgress()
        load()
    }

    private fun basketChanged(food: Food) {
        // Called after every basket change: the food's parameter count is reset, and the basket
        // button and foods are redrawn.
        food.parameterCount = 0
        menuView.showBasket(basket)
        menuView.refreshFoods()
    }

    override fun addFavorite(food: Food?): Boolean = favorites.add(food)

    override fun removeFavoriteById(id: Int): Boolean = favorites.removeById(id)

    /**
     * A food with any modifiers opens the modifiers screen instead of adding it directly.
     */
    override fun addToBasket(food: Food?, position: Int) =
        if (food?.isAnyParameterHaveModifier() == true) onModifierClicked(food) else onCounterIncrease(food)

    override fun onCounterDecrease(food: Food?) {
        food ?: return
        // Removes the item of the food's chosen parameter.
        basket.remove(food.chosenParameterId)
        basketChanged(food)
    }

    override fun onCounterIncrease(food: Food?) {
        // An information-only food is never added to the basket.
        if (food == null || food.isOnlyInforming()) return
        basket.add(food)
        basketChanged(food)
    }

    override fun showMacros(macros: Macros?) {
        BottomDialog.newInstanceAndShow(menuView.showMacros(macros), childFragmentManager, viewLifecycleOwner, false, null)
    }

    override fun onModifierClicked(food: Food?) {
        food?.let { App.instance.router.open(ModifiersFragment.screen(it)) }
    }

    companion object {
        val screen = Screen("menu") { MenuFragment() }
    }
}
