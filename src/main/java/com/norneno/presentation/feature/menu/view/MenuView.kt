/*
 * Contract a menu screen's logic uses to drive its view without touching Android widgets, built on
 * BaseView. Data flows in through show and update calls for categories of foods, labels, macros,
 * the basket and progress or error states. User actions flow back out through nullable lambdas
 * registered for refresh, delivery info, the pickup or delivery switch and the basket. A few
 * queries let the logic read view state, such as whether the menu is empty or search is shown.
 */
package com.norneno.presentation.feature.menu.view

import com.norneno.data.dto.foods.CategoryFood
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.Label
import com.norneno.data.dto.foods.Macros
import com.norneno.presentation.base.view.PickupDeliverySwitcherView
import com.norneno.presentation.base.view.toolbar.FSToolbar
import com.norneno.presentation.feature.modifiers.view.HeaderMacrosView
import menuadapter.MenuAdapter
import favorite.FavoriteRepository
import t1.Basket
import u2.BaseView
import specialoffer.SpecialOfferAdapter

interface MenuView : BaseView {

    fun setOnRefreshListener(listener: (() -> Unit)?)
    fun setMenuAdapter(adapter: MenuAdapter?, categories: List<CategoryFood>)
    fun setSearchVisible(show: Boolean)
    fun showFoods(listener: FoodItemView.FoodItemListener, items: List<CategoryFood>, favoriteRepository: FavoriteRepository, basket: Basket?)
    /**
     * Only items is required, so a call with just items also refreshes the search items, is not
     * treated as the start case, and passes no food or selector position.
     */
    fun updateItems(
        items: List<CategoryFood>,
        updateSearchItems: Boolean = true,
        isOnStart: Boolean = false,
        food: Food? = null,
        selectorPosition: Int? = null
    )

    fun showProgress()
    fun showLabels(labels: List<Label>?)
    fun setRefresh(enable: Boolean)
    fun setOnDeliveryInfoListener(listener: (() -> Unit)?)
    fun isMenuEmpty(): Boolean
    fun collapseCategories()
    /**
     * Unlike the other show methods this one returns a view, a HeaderMacrosView.
     */
    fun showMacros(macros: Macros?): HeaderMacrosView
    fun clear()
    fun showBasket(basket: Basket)
    fun refreshFoods()
    fun setSpecialOfferAdapter(specialOfferAdapter: SpecialOfferAdapter)
    fun hideError()
    fun getHeaderView(): HeaderMenuView
    fun setPickupSwitcherListener(listener: ((PickupDeliverySwitcherView.SwitchType, Boolean) -> Unit)?)
    fun getToolbar(): FSToolbar
    fun updateHeaderVisibility()
    fun showError()
    fun isSearchShown(): Boolean
    fun setOnBasketListener(listener: (() -> Unit)?)
}
