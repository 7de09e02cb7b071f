/*
 * A RelativeLayout that implements MenuView and shows a food menu in one grid RecyclerView. The
 * same recycler shows either the category menu (MENU mode) or a filtered food list (SEARCH mode),
 * and applyViewMode swaps the adapter and saves or restores the scroll position. The caller
 * supplies adapters through setMenuAdapter, setSpecialOfferAdapter and showFoods, and later pushes
 * data through updateItems and showLabels. Calls that reach menuAdapter do nothing until
 * setMenuAdapter has stored one. Search filtering rebuilds the shared filteredFoods list from
 * allFoods, which reloadFoods fills from BranchCache.
 */
package com.norneno.presentation.feature.menu.view

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import t1.Basket
import cache.BranchCache
import com.NorneNo.BratskDonYapon.R
import com.norneno.data.dto.foods.CategoryFood
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.Label
import com.norneno.data.dto.foods.LightCategoryFood
import com.norneno.data.dto.foods.Macros
import com.norneno.presentation.base.view.FSRecyclerView
import com.norneno.presentation.base.view.PickupDeliverySwitcherView
import com.norneno.presentation.base.view.SearchView
import com.norneno.presentation.base.view.layoutManager.FSGridLayoutManager
import com.norneno.presentation.base.view.toolbar.FSToolbar
import com.norneno.presentation.feature.modifiers.view.HeaderMacrosView
import com.google.android.material.appbar.AppBarLayout
import p1.AppConfig2
import prefs.AppSession
import decoration.SpacingItemDecoration
import delivery.DeliveryZoneInfo
import delivery.HeaderSettings
import delivery.PickupInfo
import events.MenuEvents
import expand.ExpandListener
import extensions.appBarBehavior
import extensions.bindView
import extensions.color
import extensions.dimensionPixelSize
import extensions.gridSpanCount
import extensions.hasItems
import extensions.hasNoItems
import l2.hideKeyboard
import extensions.isAdapterEmpty
import extensions.isViewVisible
import extensions.localized
import extensions.makeGone
import extensions.makeVisible
import extensions.resPlurals
import extensions.resString
import extensions.roundPrice
import l2.setVisible
import favorite.FavoriteRepository
import header.HeaderMenuData
import java.util.Locale
import kotlin.math.floor
import kotlin.math.roundToInt
import menuadapter.CategorySmoothScroller
import menuadapter.CategoryTabAdapter
import c5.LabelAdapter
import menuadapter.MenuAdapter
import menuadapter.SearchFoodAdapter
import specialoffer.SpecialOfferAdapter
import toolbar.ToolbarAction

class MenuViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr), MenuView {

    private val pdSwitcher: PickupDeliverySwitcherView by bindView(R.id.menu_pd_switcher)
    private val menuToolbar: FSToolbar by bindView(R.id.menu_toolbar)
    private val categoryRecycler: FSRecyclerView by bindView(R.id.category_recycler)
    private val errorView: View by bindView(R.id.error_loading)
    private val appBarLayout: AppBarLayout by bindView(R.id.menu_appbar)
    private val specialOfferRecycler: RecyclerView by bindView(R.id.menu_special_offers)
    private val headerDivider: View by bindView(R.id.menu_search_divider)
    private val searchLabelsRecycler: RecyclerView by bindView(R.id.menu_search_labels)
    private val refreshView: SwipeRefreshLayout by bindView(R.id.menu_refresh)
    private val menuRecycler: RecyclerView by bindView(R.id.menu_recycler_view)
    private val basketButton: BasketButtonView by bindView(R.id.menu_basket_button)
    private val searchView: SearchView by bindView(R.id.menu_search)

    /**
     * Filled when entering SEARCH mode and put back on the app bar behavior when returning to
     * MENU, so the collapsed header keeps its position.
     */
    private var savedAppBarOffset = 0
    /**
     * Holds the menu's first visible position across a search session, because the recycler shows
     * the search adapter in between.
     */
    private var savedFirstVisibleItem = 0
    /**
     * True from a category tab tap until the recycler reaches SCROLL_STATE_IDLE. While true,
     * onScrolled does not re-select a tab from the scroll position, so the tapped tab is not
     * overwritten by the categories passed on the way.
     */
    private var categoryScrolling = false
    /**
     * Last category id handed to selectCategory. A repeated id returns early, so scrolling inside
     * one category does not rebuild the tab adapter on every scroll event.
     */
    private var currentCategoryId: Int? = null
    private var labelAdapter: LabelAdapter? = null
    /**
     * Decides which adapter menuRecycler shows and how spans are sized. It is written to the saved
     * state under STATE.
     */
    private var viewMode: ViewMode = ViewMode.MENU

    private var menuAdapter: MenuAdapter? = null
    private var foodAdapter: SearchFoodAdapter? = null
    private var specialOfferAdapter: SpecialOfferAdapter? = null
    private var deliveryInfoButton: ToolbarAction? = null
    private var categoryCutButton: ToolbarAction? = null

    /**
     * Built fresh on every read from AppSession, PickupInfo, DeliveryZoneInfo and HeaderSettings,
     * so getHeaderView always binds the current pickup or delivery values.
     */
    private val headerData: HeaderMenuData
        get() {
            val isPickup = AppSession.isPickup()
            val workTime = if (isPickup) PickupInfo.workTime() else DeliveryZoneInfo.workTime()
            val isShowCategoryTab = !HeaderSettings.isCategoryTabHidden()

            val deliveryState = DeliveryZoneInfo
            val minimalOrder = deliveryState.minimalOrder()
            val deliveryPrice = deliveryState.deliveryPrice().roundPrice()
            val isFreeDelivery = deliveryState.isFreeDelivery()
            val isShowArrow = !isPickup

            // A free delivery shows the localized "free" string, and otherwise the price rounded
            // by roundPrice.
            val deliveryCostText = when {
                isFreeDelivery -> resString(R.string.general_free)
                else -> deliveryPrice.toString()
            }
            // Shown only when a minimal order above zero exists, delivery is not free and the mode
            // is not pickup. For example, minimalOrder 0.0 hides it whatever the price.
            val isDeliveryCostVisible = minimalOrder > 0.0 && !isFreeDelivery && !isPickup

            val outTime = timeDelivery

            return HeaderMenuData(
                workTime,
                isPickup,
                outTime,
                isShowCategoryTab,
                deliveryCostText,
                isShowArrow,
                minimalOrder,
                isDeliveryCostVisible,
            )
        }

    /**
     * Turns the pickup or delivery time in minutes into header text, with a different format for
     * short, medium and long waits.
     */
    private val timeDelivery: String
        get() {
            val min = resString(R.string.header_menu_minute)
            val timeDelivery = if (AppSession.isPickup()) {
                PickupInfo.pickupTime()
            } else {
                DeliveryZoneInfo.deliveryTime()
            }

            return when {
                // Waits up to 90 minutes stay in minutes: 45 gives "45 <minute>".
                timeDelivery <= 90 -> "$timeDelivery $min"
                else -> {
                    // Whole days are counted by dividing by 1440 minutes and flooring. For
                    // example, 3000 gives 2.08, then 2, then the days plural with 2. Any value
                    // from 91 to 1439 gives 0 days and falls through to hours.
                    val days = floor(timeDelivery / 1440.0).roundToInt()

                    when {
                        days > 0 -> resPlurals(R.string.plurals_days_few, days, days)

                        else -> {
                            val hour = resString(R.string.header_menu_hour)
                            // For 150 minutes, hours is 2 and minutes is 30, so the text is "2
                            // <hour> 30 <minute>".
                            val hours = timeDelivery / 60
                            val minutes = timeDelivery % 60
                            "$hours $hour $minutes $min"
                        }
                    }
                }
            }
        }
    /**
     * The span count is read once on first use, and read again after a configuration change.
     */
    private var spanCountLazy = lazy { context.gridSpanCount() }
    private val spanCount get() = spanCountLazy.value

    /**
     * The cast succeeds for any LinearLayoutManager subclass, GridLayoutManager included. The
     * result is RecyclerView.NO_POSITION when nothing is laid out.
     */
    private val currentItem: Int
        get() {
            val layoutManager = menuRecycler.layoutManager as LinearLayoutManager
            return layoutManager.findFirstVisibleItemPosition()
        }

    // In menu mode only the single-span view type shares a row, everything else takes the full width
    private val spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        // In SEARCH mode every result takes one span, so a span count of 2 puts two foods on each
        // row. With no menuAdapter the view type is null and the item takes the full row.
        override fun getSpanSize(position: Int): Int {
            return if (viewMode == ViewMode.MENU) {
                val viewType = menuAdapter?.getItemViewType(position)
                when (viewType) {
                    SINGLE_SPAN_VIEW_TYPE -> 1
                    else -> spanCount
                }
            } else {
                1
            }
        }
    }
    /**
     * allFoods is the full snapshot from BranchCache. filteredFoods is the subset given to
     * SearchFoodAdapter. Every filter clears filteredFoods and rebuilds it from allFoods, so
     * filters never stack.
     */
    private val allFoods = mutableListOf<Food>()
    private val filteredFoods = mutableListOf<Food>()
    /**
     * Kept so updateItems and onConfigurationChanged can read scroll positions.
     * setupMenuLayoutManager replaces it on each call.
     */
    private var gridLayoutManager: FSGridLayoutManager? = null


    /**
     * Runs once the children are inflated. It wires the basket padding, search callbacks, the
     * horizontal special-offer list and the toolbar actions.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        appBarLayout.setBackgroundColor(context.color(R.attr.colorToolbar))
        // While the basket button is visible, the recycler gets bottom padding equal to the button
        // height with spacing, so the last items can scroll above it. The padding returns to 0
        // when the button hides.
        basketButton.setVisibleListener { visible ->
            val padding = if (visible) context.dimensionPixelSize(R.dimen.bottom_button_height_with_spacing) else 0
            menuRecycler.setPadding(
                menuRecycler.paddingLeft,
                menuRecycler.paddingTop,
                menuRecycler.paddingRight,
                padding
            )
        }
        setupSearchListeners()
        specialOfferRecycler.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        val spacing = context.dimensionPixelSize(R.dimen.special_offer_spacing)
        specialOfferRecycler.addItemDecoration(SpacingItemDecoration(0, 0, 0, spacing))

        setupToolbar()
    }

    override fun showProgress() {
        pdSwitcher.showProgress()
    }

    /**
     * Replaces the menu items while keeping the item the user is looking at in place on screen.
     */
    override fun updateItems(
        items: List<CategoryFood>,
        updateSearchItems: Boolean,
        isOnStart: Boolean,
        food: Food?,
        selectorPosition: Int?
    ) {
        // The old item count and the first visible view are read before setItems, because
        // afterwards the layout manager still holds the old layout but the adapter holds the new
        // count.
        val tempCount = menuAdapter?.itemCount ?: 0
        val firstVisible = gridLayoutManager?.findFirstVisibleItemPosition() ?: 0
        val view = gridLayoutManager?.findViewByPosition(firstVisible)
        menuAdapter?.setItems(items, isOnStart, food, selectorPosition)
        val currentCount = menuAdapter?.itemCount ?: 0

        // For example, with first visible 10 and the count going from 20 to 21, difference is 1
        // and newPosition is 11. The offset is the view's top minus its top margin and the
        // recycler's top padding, so the same pixel row stays in view.
        val difference = currentCount - tempCount
        val newPosition = firstVisible + difference
        val margin = (view?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
        val paddingTop = menuRecycler.paddingTop
        val newOffset = (view?.top ?: 0) - margin - paddingTop

        // The position is restored only in MENU mode, for a non-negative target, and when at most
        // one item was added. A negative difference, such as 10 with -3, still applies, giving
        // position 7. Growth of two or more items leaves positioning to the RecyclerView.
        if (newPosition >= 0 && viewMode != ViewMode.SEARCH && difference < 2) {
            gridLayoutManager?.scrollToPositionWithOffset(newPosition, newOffset)
        }

        // Refreshes the search snapshot from BranchCache and re-applies any current query.
        if (updateSearchItems) {
            reloadFoods()
        }

        // The category cut action is shown only while some category is expanded and
        // isSearchShown() is false.
        categoryCutButton?.setVisible((menuAdapter?.hasExpandedCategories() ?: false) && !isSearchShown())

        // The tab strip is shown again unless search is visible, and is rebuilt from the new items
        // with the first category's entries active.
        if (isCategoryTabsEnabled) {
            if (!categoryRecycler.isViewVisible() && !searchView.isViewVisible()) {
                categoryRecycler.setVisible(true)
            }
            val categoryItems = buildCategoryList(items)
            setupCategoryTabs(categoryItems)
        }
    }

    override fun stopRefreshing() {
        refreshView.isRefreshing = false
    }

    override fun collapseCategories() {
        menuAdapter?.collapseAll()
    }

    override fun hideError() {
        menuRecycler.makeVisible()
        errorView.makeGone()
    }

    override fun showError() {
        menuRecycler.makeGone()
        errorView.makeVisible()
    }

    override fun getToolbar(): FSToolbar {
        return menuToolbar
    }

    override fun showBasket(basket: Basket) {
        basketButton.setBasket(basket)
    }

    override fun setOnBasketListener(listener: (() -> Unit)?) {
        basketButton.setOnClickListener { listener?.invoke() }
    }

    /**
     * A null list keeps the current labels. The adapter, layout manager and decoration are created
     * only on the first non-null call, so later calls only swap the data. Tapping a label filters
     * the search results.
     */
    override fun showLabels(labels: List<Label>?) {
        labels ?: return
        if (labelAdapter == null) {
            labelAdapter = LabelAdapter { label -> filterFoodsByLabel(label) }
            searchLabelsRecycler.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            searchLabelsRecycler.adapter = labelAdapter
            searchLabelsRecycler.itemAnimator = null
            val spaces = resources.getDimensionPixelOffset(R.dimen.spacing_big_half)
            searchLabelsRecycler.addItemDecoration(SpacingItemDecoration(spaces, 0, 0, spaces))
        }
        labelAdapter?.setLabels(labels)
    }

    /**
     * Each call creates a new HeaderMacrosView. Null macros bind an empty Macros() instead.
     */
    override fun showMacros(macros: Macros?): HeaderMacrosView {
        return HeaderMacrosView.create(context)
            .also { it.bindMacros(macros ?: Macros(), true) }
    }

    override fun isSearchShown(): Boolean = searchView.isShown

    override fun refreshFoods() {
        menuAdapter?.notifyDataSetChanged()
        foodAdapter?.notifyDataSetChanged()
    }

    /**
     * Returns false when no menu adapter is set, so a missing adapter is not reported as an empty
     * menu.
     */
    override fun isMenuEmpty(): Boolean = menuAdapter?.isAdapterEmpty() ?: false

    override fun setSpecialOfferAdapter(specialOfferAdapter: SpecialOfferAdapter) {
        specialOfferRecycler.adapter = specialOfferAdapter
        this.specialOfferAdapter = specialOfferAdapter
        updateHeaderVisibility()
    }

    /**
     * Special offers show only when enabled in AppConfig2, when the adapter holds items and when
     * search is hidden.
     */
    override fun updateHeaderVisibility() {
        specialOfferRecycler.setVisible(
            isSpecialOffersEnabled
                    && !isSpecialOffersEmpty()
                    && !isSearchShown()
        )
        // The divider appears only when isSearchShown() is true and the label adapter has items.
        val isShowDivider = isSearchShown()
                && labelAdapter?.isAdapterEmpty() == false
        headerDivider.setVisible(isShowDivider)
    }

    /**
     * Counts as empty when no adapter is set, because the count then falls back to 0.
     */
    fun isSpecialOffersEmpty(): Boolean {
        return (specialOfferAdapter?.itemCount ?: 0) <= 0
    }

    /**
     * The switcher is reset before the new listener is attached.
     */
    override fun setPickupSwitcherListener(listener: ((PickupDeliverySwitcherView.SwitchType, Boolean) -> Unit)?) {
        pdSwitcher.reset()
        pdSwitcher.setOpenListener(listener)
    }

    override fun setRefresh(enable: Boolean) {
        refreshView.isRefreshing = enable
    }

    override fun setOnDeliveryInfoListener(listener: (() -> Unit)?) {
        deliveryInfoButton?.setOnClick(listener)
    }

    /**
     * Inflates a new HeaderMenuView with no parent, so the caller must attach it. headerData is
     * read once, before binding.
     */
    override fun getHeaderView(): HeaderMenuView {
        val data = headerData
        val view = LayoutInflater.from(context).inflate(R.layout.header_menu_view, null)
        return (view as HeaderMenuView).apply {
            bind(data)
            setIsHeaderView(false)
        }
    }

    /**
     * A null adapter is ignored and the previous one stays. In SEARCH mode the adapter is only
     * stored, and applyViewMode attaches it when the user returns to MENU. Each call also installs
     * a new grid layout manager.
     */
    override fun setMenuAdapter(adapter: MenuAdapter?, categories: List<CategoryFood>) {
        adapter ?: return
        menuAdapter = adapter
        if (viewMode == ViewMode.MENU) {
            menuRecycler.adapter = menuAdapter
        }
        setupMenuLayoutManager()
        menuRecycler.itemAnimator = null
        // Old scroll listeners are removed first, so calling setMenuAdapter again does not stack
        // listeners that each select a category.
        menuRecycler.clearOnScrollListeners()
        menuRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Starting a drag in search results while the search field has focus removes the
                // focus and hides the keyboard, so the results are not covered.
                if (viewMode == ViewMode.SEARCH && newState == RecyclerView.SCROLL_STATE_DRAGGING && searchView.editView.isFocused) {
                    searchView.editView.clearFocus()
                    searchView.editView.hideKeyboard()
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    categoryScrolling = false
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Maps the first visible position to its category and highlights that tab.
                // buildCategoryList gets isImportant false so no entry is forced active, and the
                // list comes from the categories captured when setMenuAdapter was called.
                if (isCategoryTabsEnabled && !categoryScrolling && !searchView.isViewVisible()) {
                    val currentFoodPosition = currentItem
                    val food = adapter.getCategoryAt(currentFoodPosition)
                    val listCategories = buildCategoryList(categories, false)
                    selectCategory(listCategories, food?.id)
                }
            }
        })

        // The category cut action follows expand and collapse. categoryCutButton is null when
        // category tabs are enabled, so these calls then do nothing.
        adapter.setExpandListener(object : ExpandListener {
            override fun onExpanded() {
                categoryCutButton?.setVisible(true)
            }

            override fun onCollapsed() {
                categoryCutButton?.setVisible(false)
            }
        })
    }

    override fun setOnRefreshListener(listener: (() -> Unit)?) {
        refreshView.setOnRefreshListener { listener?.invoke() }
    }

    override fun setSearchVisible(show: Boolean) {
        searchView.expand(show)
    }

    /**
     * Detaching and re-attaching the same adapter makes the recycler create its item views again
     * for the new configuration. The span count is then read again through a new lazy, a new
     * layout manager is set, and the recycler returns to the position read before the reset.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val tempAdapter = menuRecycler.adapter
        val tempPosition = gridLayoutManager?.findFirstVisibleItemPosition() ?: 0
        menuRecycler.adapter = null
        menuRecycler.adapter = tempAdapter
        spanCountLazy = lazy { context.gridSpanCount() }
        setupMenuLayoutManager()
        menuRecycler.scrollToPosition(tempPosition)
        updateHeaderVisibility()
        specialOfferAdapter?.notifyDataSetChanged()
    }

    /**
     * A Bundle from onSaveInstanceState restores the mode, expands search if needed and applies
     * the mode, then passes the nested parent state to super. Without that key the Bundle itself
     * is passed on. A non-Bundle state goes to super unchanged.
     */
    override fun onRestoreInstanceState(parcelable: Parcelable) {
        var state = parcelable
        if (state is Bundle) {
            viewMode = (state.getSerializable(STATE) as? ViewMode) ?: ViewMode.MENU
            if (viewMode == ViewMode.SEARCH) {
                searchView.expand(true)
            }
            applyViewMode()
            state = state.getParcelable<Parcelable>(PARENT_ON_SAVE_INSTANCE_STATE) ?: state
        }
        super.onRestoreInstanceState(state)
    }

    /**
     * The mode and the parent state are wrapped in one Bundle under the keys that
     * onRestoreInstanceState reads.
     */
    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        bundle.putSerializable(STATE, viewMode)
        bundle.putParcelable(PARENT_ON_SAVE_INSTANCE_STATE, super.onSaveInstanceState())
        return bundle
    }

    /**
     * Detaches the adapters and click and refresh listeners and removes the toolbar actions.
     * Afterwards, calls that go through menuAdapter or foodAdapter do nothing until new adapters
     * are supplied.
     */
    override fun clear() {
        menuAdapter?.setExpandListener(null)
        menuAdapter = null
        foodAdapter = null
        menuRecycler.adapter = null
        specialOfferAdapter = null
        specialOfferRecycler.adapter = null
        menuToolbar.clearActions()
        refreshView.setOnRefreshListener(null)
        basketButton.setOnClickListener(null)
        deliveryInfoButton = null
    }

    /**
     * Snapshots the foods first, so the new adapter starts with the current filtered list. The
     * adapter is put on the recycler only when applyViewMode enters SEARCH.
     */
    override fun showFoods(
        listener: FoodItemView.FoodItemListener,
        items: List<CategoryFood>,
        favoriteRepository: FavoriteRepository,
        basket: Basket?
    ) {
        reloadFoods()
        foodAdapter = SearchFoodAdapter(
            listener,
            filteredFoods,
            favoriteRepository,
            basket
        )
    }

    override fun showContent() {

    }

    /**
     * Each call creates a grid with the current spanCount and this view's span lookup.
     */
    private fun setupMenuLayoutManager() {
        gridLayoutManager = FSGridLayoutManager(context, spanCount)
            .apply { spanSizeLookup = this@MenuViewImpl.spanSizeLookup }
        menuRecycler.layoutManager = gridLayoutManager
    }

    /**
     * Missing branch data leaves both lists empty.
     */
    private fun reloadFoods() {
        allFoods.clear()
        allFoods.addAll(BranchCache.branchData()?.getItems()?.toList() ?: emptyList())
        filteredFoods.clear()
        filteredFoods.addAll(allFoods)
        foodAdapter?.notifyDataSetChanged()
        // Re-apply current query filter if there is one
        if (searchView.query.isNotEmpty()) {
            filterFoodsByQuery(searchView.query)
        }
    }

    /**
     * When entering SEARCH, the app bar offset and the menu position are saved before the adapter
     * is swapped, because after the swap the layout manager reports positions of the search list.
     * Pull-to-refresh is switched off during search and switched back on in MENU.
     */
    private fun applyViewMode() {
        val behavior = appBarLayout.appBarBehavior()
        if (viewMode == ViewMode.SEARCH) {
            savedAppBarOffset = behavior?.topAndBottomOffset ?: 0
            val hasLabels = labelAdapter?.getLabels()?.hasItems() ?: false
            searchLabelsRecycler.setVisible(hasLabels)
            savedFirstVisibleItem =
                (menuRecycler.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()
                    ?: 0
            menuRecycler.adapter = foodAdapter
            menuRecycler.scrollToPosition(0)
            refreshView.isEnabled = false
            refreshView.isRefreshing = false
        } else if (viewMode == ViewMode.MENU) {
            behavior?.setTopAndBottomOffset(savedAppBarOffset)
            searchLabelsRecycler.makeGone()
            menuRecycler.adapter = menuAdapter
            menuRecycler.scrollToPosition(savedFirstVisibleItem)
            refreshView.isEnabled = true
        }
        updateHeaderVisibility()
    }

    /**
     * Adds the delivery-info and search actions in every case. The category cut action is added
     * only when category tabs are disabled; tapping it collapses all categories, hides itself and
     * reports MenuEvents.categoryCutClicked.
     */
    private fun setupToolbar() {
        menuToolbar.setTitle(AppConfig2.menuTitle().localized())

        val actionInfo = ToolbarAction()
        actionInfo.setIcon(R.drawable.ic_delivery_info, R.string.action_delivery_info)

        menuToolbar.addAction(actionInfo)
        deliveryInfoButton = actionInfo

        val actionMagnifer = ToolbarAction()
        actionMagnifer.setIcon(R.drawable.ic_action_search, R.string.action_search)
        actionMagnifer.setOnClick {
            setSearchVisible(true)
        }

        menuToolbar.addAction(actionMagnifer)

        if (!isCategoryTabsEnabled) {
            val actionCategoryCut = ToolbarAction()
            actionCategoryCut.setIcon(R.drawable.ic_categorycut, R.string.action_category_cut)
            actionCategoryCut.setOnClick {
                collapseCategories()
                actionCategoryCut.setVisible(false)
                MenuEvents.categoryCutClicked()
            }

            menuToolbar.addAction(actionCategoryCut)
            categoryCutButton = actionCategoryCut
        }
    }

    private val isCategoryTabsEnabled get() = AppConfig2.isCategoryTabsEnabled()

    private val isSpecialOffersEnabled get() = AppConfig2.isSpecialOffersEnabled()

    /**
     * Builds a new tab adapter on each call. A tab tap finds the matching entry, marks it active,
     * jumps the menu to that category, starts a smooth scroll to it and sets categoryScrolling so
     * onScrolled does not override the choice. A null item or an unknown category position scrolls
     * nothing.
     */
    private fun setupCategoryTabs(items: List<LightCategoryFood>) {
        if (!isCategoryTabsEnabled) return

        val adapter = CategoryTabAdapter { item ->
            items.forEach {
                val selected = (item != null && it.id == item.id)
                if (selected) {
                    selectCategory(items, it.id)
                    val position = menuAdapter?.getPositionOfCategory(item.id)
                    if (position != null) {
                        menuRecycler.scrollToPosition(position.toInt())
                        menuRecycler.smoothScrollToPosition(position.toInt())
                        categoryScrolling = true
                    }
                }
            }
        }
        categoryRecycler.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        categoryRecycler.adapter = adapter
        adapter.setItems(items)
    }

    /**
     * Sets isActive on the passed entries themselves, so the caller's list changes. A null id
     * marks every entry inactive.
     */
    private fun selectCategory(categories: List<LightCategoryFood>, actualCategoryId: Int?) {
        if (currentCategoryId == actualCategoryId) return
        currentCategoryId = actualCategoryId
        var index = -1
        categories.forEachIndexed { i, category ->
            val selected =
                actualCategoryId != null && category.id == actualCategoryId
            category.isActive = selected
            if (selected) {
                index = i
            }
        }
        // The tab adapter is rebuilt with the new active flags; with no match the index stays -1
        // and the tabs are not scrolled.
        setupCategoryTabs(categories)

        val smoothScroller = CategorySmoothScroller(categoryRecycler.context)
        smoothScroller.targetPosition = index
        if (index >= 0) categoryRecycler.layoutManager?.startSmoothScroll(smoothScroller)
    }

    // create model for label category
    private fun buildCategoryList(
        items: List<CategoryFood>,
        isImportant: Boolean = true
    ): List<LightCategoryFood> {
        // Flattens categories into tab entries. A category without subcategories gives one entry;
        // one with subcategories gives its own entry only if it has foods, plus one "Parent / Sub"
        // entry per subcategory. For example, A with no subs and B with foods and subs X and Y
        // give A, B, "B / X", "B / Y". With isImportant true, every entry that comes from the
        // first category is active.
        val newList = mutableListOf<LightCategoryFood>()
        items.forEachIndexed { i, category ->
            if (category.subCategories.hasNoItems()) {
                newList.add(
                    LightCategoryFood(
                        id = category.id,
                        title = category.name,
                        isActive = isImportant && i == 0
                    )
                )
            } else {
                if (!category.foods.hasNoItems()) {
                    newList.add(
                        LightCategoryFood(
                            id = category.id,
                            title = category.name,
                            isActive = isImportant && i == 0
                        )
                    )
                }
                category.subCategories?.forEach { sub ->
                    newList.add(
                        LightCategoryFood(
                            id = sub.id,
                            title = "${category.name} / ${sub.name}",
                            isActive = isImportant && i == 0
                        )
                    )
                }
            }
        }
        return newList
    }

    /**
     * The text query is cleared first, so the label alone decides the result. A null label shows
     * all foods. Matching uses the labels list's contains, meaning equality.
     */
    private fun filterFoodsByLabel(label: Label?) {
        searchView.setQuery("")
        filteredFoods.clear()
        if (label == null) {
            filteredFoods.addAll(allFoods)
        } else {
            filteredFoods.addAll(allFoods.filter { it.labels.contains(label) })
        }
        foodAdapter?.notifyDataSetChanged()
    }

    /**
     * Typing a non-empty query clears the label selection, so label and text filters never apply
     * together. Expanding or collapsing search switches the view mode and hides or shows the
     * toolbar, the switcher and the tabs.
     */
    private fun setupSearchListeners() {
        searchView.setOnQueryTextChanged { query ->
            if (query.isNotEmpty()) {
                labelAdapter?.clearSelection()
            }
            filterFoodsByQuery(query)
        }
        searchView.setAutoExpand(false)
        searchView.setOnExpandedChanged { expanded ->
            applySearchMode(expanded)
            labelAdapter?.clearSelection()

            menuToolbar.setVisible(!expanded)
            pdSwitcher.setVisible(!expanded)
            categoryRecycler.setVisible(!expanded)
        }
    }

    private fun applySearchMode(show: Boolean) {
        viewMode = when {
            show -> ViewMode.SEARCH
            else -> ViewMode.MENU
        }
        applyViewMode()
    }

    /**
     * Queries shorter than two characters show every food. For example, "p" lists all foods, while
     * "pi" keeps foods whose name or description contains it in any case. Locale.US lowercasing
     * keeps matches the same whatever the device locale.
     */
    fun filterFoodsByQuery(query: String?) {
        filteredFoods.clear()
        if (query.isNullOrEmpty() || query.length < 2) {
            filteredFoods.addAll(allFoods)
        } else {
            val lowerQuery = query.lowercase(Locale.US)
            filteredFoods.addAll(
                allFoods.filter { food ->
                    food.name.lowercase(Locale.US).contains(lowerQuery) ||
                            food.description.lowercase(Locale.US).contains(lowerQuery)
                }
            )
        }
        foodAdapter?.notifyDataSetChanged()
    }

    private enum class ViewMode {
        MENU, SEARCH
    }
}

/**
 * Keys of the saved-state Bundle. SINGLE_SPAN_VIEW_TYPE is compared with menuAdapter view types to
 * give those items one span.
 */
private const val STATE = "state"
private const val PARENT_ON_SAVE_INSTANCE_STATE = "superState"
private const val SINGLE_SPAN_VIEW_TYPE = 102
