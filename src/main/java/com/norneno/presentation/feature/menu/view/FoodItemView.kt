/*
 * Renders one food as a card in a rounded shadow view, in two modes: MENU for the menu list and
 * MODIFIERS for modifier choices, which keep their own count on the food. bind stores the food,
 * listener, basket and flags, then bindFood fills text, favorite icon, counter, parameters,
 * prices, labels, image and footer. Callbacks are wired once in onFinishInflate and route taps to
 * FoodItemListener and changeListener. applyOrientation switches the container between horizontal
 * and vertical, resizing the image box and reloading image and parameters. The bound Food is
 * shared and mutated: chosen parameter, counts and modifier count are written back into it.
 */
package com.norneno.presentation.feature.menu.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.recyclerview.widget.RecyclerView
import com.NorneNo.BratskDonYapon.R
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.FoodParameter
import com.norneno.data.dto.foods.Label
import com.norneno.data.dto.foods.Macros
import com.norneno.presentation.base.view.CounterView
import com.norneno.presentation.base.view.ParameterView
import com.norneno.presentation.base.view.WebImageView
import com.norneno.presentation.base.view.base.BaseTextView
import com.norneno.presentation.base.view.costView.CostTextView
import com.norneno.presentation.base.view.shadowRoundedView.ShadowRoundedView
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager
import fc.VectorIcon
import c5.LabelAdapter
import d5.ImageViewer
import f5.ScreenScale
import j6.ImageSettings.AspectRatio
import k1.Tracker
import l2.accentColor
import l2.dimen
import l2.dimenPixels
import l2.dp
import l2.dpToPx
import l2.hide
import l2.isTablet
import l2.lazyView
import l2.screenType
import l2.setBackgroundWithRadius
import l2.setVisible
import l2.themeColor
import m2.PriceAnimator
import n2.BaseActivity
import prefs.AppConfig
import t1.Basket
import decoration.SpacingItemDecoration

class FoodItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : ShadowRoundedView(context, attrs, defStyleAttr) {

    /**
     * Set it through applyType rather than directly, since applyType also reapplies padding,
     * orientation and text sizes.
     */
    var type: ItemType = ItemType.MENU
    /**
     * Mutated in place by selectParameter, updateCounter and the counter callbacks; every binder
     * returns early or binds nulls while it is still null.
     */
    var food: Food? = null
    /**
     * Passed back unchanged to addToBasket when the container is tapped.
     */
    var position: Int = 0
    /**
     * Flipped only after the listener reports a successful add or remove.
     */
    private var isFavorite = false
    /**
     * When true, parameters always show as plain text of the chosen parameter instead of a
     * selector.
     */
    private var forBasket = false
    var listener: FoodItemListener? = null
    /**
     * Receives COUNTER after a modifier count or parameter change in MODIFIERS mode, and FAVOURITE
     * after a successful favorite toggle.
     */
    var changeListener: ((ChangeType) -> Unit)? = null
    /**
     * Invoked only after a parameter is selected in MODIFIERS mode.
     */
    var needRedrawParametersListener: (() -> Unit)? = null

    /**
     * Source of the menu count in updateCounter; a null basket yields 0.
     */
    private var basket: Basket? = null
    /**
     * Combined with the food's informing-only flag in updateFooterVisibility.
     */
    private var footerEnabled = true
    private var padding = dimen(R.dimen.padding_little)
    /**
     * Created on the first food that has labels, so the adapter, layout manager and spacing
     * decoration are attached once; adding the decoration on every bind would stack the spacing.
     */
    private var labelAdapter: LabelAdapter? = null

    private val counterView by lazyView<CounterView>(R.id.food_item_counter)
    private val container by lazyView<LinearLayout>(R.id.food_item_menu_container)
    private val imageContainer by lazyView<FrameLayout>(R.id.food_item_menu_image_container)
    private val textContainer by lazyView<RelativeLayout>(R.id.food_item_menu_text_container)
    private val nameTextView by lazyView<TextView>(R.id.food_item_menu_name)
    private val descriptionTextView by lazyView<TextView>(R.id.food_item_menu_description)
    private val labelRecycler by lazyView<RecyclerView>(R.id.food_item_menu_label_container)
    private val parameterAloneView by lazyView<BaseTextView>(R.id.food_item_menu_parameter_alone)
    private val parameterView by lazyView<ParameterView>(R.id.food_item_menu_parameter)
    private val priceTextView by lazyView<CostTextView>(R.id.food_item_menu_price)
    private val oldPriceTextView by lazyView<CostTextView>(R.id.food_item_menu_old_price)
    private val imageView by lazyView<WebImageView>(R.id.food_item_menu_image)
    private val favorite by lazyView<ImageView>(R.id.food_item_favorite)
    private val space by lazyView<View>(R.id.food_item_space)
    private val macros by lazyView<ImageView>(R.id.food_item_macros)
    private val footer by lazyView<LinearLayout>(R.id.child_footer)

    private val backgroundColor = themeColor(context, R.attr.colorBackground)
    /**
     * Fill for the heart path of the unselected icon.
     */
    private val dimColor = Color.parseColor("#B2BBBD")
    private val bigSpacing = dimenPixels(context, R.dimen.spacing_big)
    private val halfMargin = dimenPixels(context, R.dimen.half_margin)

    /**
     * Both icons come from the same drawable with a different heart fill; being lazy, they are
     * built on the first updateFavoriteIcon call.
     */
    private val iconFavoriteSelected: VectorIcon by lazy {
        val drawable = VectorIcon(context, R.drawable.ic_favorite)
        drawable.findPath("path_favorite")?.setFillColor(accentColor(context))
        drawable.findPath("path_favorite_background")?.setFillColor(backgroundColor)
        drawable
    }

    private val iconFavoriteUnselected: VectorIcon by lazy {
        val drawable = VectorIcon(context, R.drawable.ic_favorite)
        drawable.findPath("path_favorite")?.setFillColor(dimColor)
        drawable.findPath("path_favorite_background")?.setFillColor(backgroundColor)
        drawable
    }

    /**
     * Drives the vertical image height and, on tablets, how many labels are shown.
     */
    private val ratio = AppConfig.defaultRatio()

    /**
     * Read live, so loadImage picks the landscape or portrait image matching the current layout.
     */
    private val containerOrientation: Int
        get() = container.orientation

    /**
     * The two favorite methods return whether the change succeeded; the icon flips only on true.
     */
    interface FoodItemListener {
        fun addFavorite(food: Food?): Boolean
        fun removeFavoriteById(id: Int): Boolean
        fun addToBasket(food: Food?, position: Int)
        fun onCounterDecrease(food: Food?)
        fun onCounterIncrease(food: Food?)
        fun showMacros(macros: Macros?)
        fun onModifierClicked(food: Food?)
    }

    /**
     * MODIFIERS mode hides the favorite button and sets no icon.
     */
    private fun updateFavoriteIcon() {
        if (type == ItemType.MODIFIERS) {
            favorite.hide()
            return
        }
        if (isFavorite) {
            favorite.setImageDrawable(iconFavoriteSelected)
        } else {
            favorite.setImageDrawable(iconFavoriteUnselected)
        }
    }

    /**
     * Maps a configuration orientation to a container orientation: landscape gives HORIZONTAL,
     * anything else VERTICAL; a null orientation does nothing.
     */
    private fun applyOrientation(orientation: Int?, forceApply: Boolean = false) {
        orientation ?: return
        val currentOrientation = if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayout.HORIZONTAL
        } else {
            LinearLayout.VERTICAL
        }
        val screenType = context.screenType()

        // Relayout happens only when the orientation differs or is forced, so a configuration
        // change that keeps the orientation leaves the image box as is.
        if (containerOrientation != currentOrientation || forceApply) {
            val params: LinearLayout.LayoutParams

            // A square side-by-side image is used only in landscape when screenType is 1 or in
            // MODIFIERS mode; other landscape cases still stack vertically.
            if (currentOrientation == LinearLayout.HORIZONTAL && (screenType == 1 || type == ItemType.MODIFIERS)) {
                val dimension = context.resources.getDimensionPixelOffset(R.dimen.food_item_image_height_width_horizontal)
                params = LinearLayout.LayoutParams(dimension, dimension)
                container.orientation = LinearLayout.HORIZONTAL
            } else {
                // Height is item width times ratio: if ScreenScale.itemWidth(size) gives 300 px
                // and ratio is 0.75, the image box is 225 px tall; MODIFIERS always passes size 1.
                val size = if (type == ItemType.MENU) context.screenType() else 1
                val height = (ScreenScale.itemWidth(size) * ratio).toInt()
                params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
                container.orientation = LinearLayout.VERTICAL

                // Padding is 9 dp on screen types above 1, else 13 dp, on the top and sides only.
                val dimen = if (screenType > 1) 9f.dpToPx(resources) else 13f.dpToPx(resources)
                imageContainer.setPadding(dimen, dimen, dimen, 0)
            }
            imageContainer.layoutParams = params
            // The image is reloaded because loadImage chooses landscape or portrait by the new
            // container orientation.
            loadImage()
            bindParameters()
        }
    }

    /**
     * Re-reads the count for the newly chosen parameter, then animates the price to it.
     */
    private fun refreshAfterParameterChange() {
        Tracker.trackRefresh()
        updateCounter()
        bindPrices(true)
    }

    /**
     * MODIFIERS mode sets chosenParameter directly and notifies both listeners; MENU mode stores
     * the index instead, e.g. picking C from [A, B, C] stores 2.
     */
    private fun selectParameter(parameter: FoodParameter) {
        val food = this.food ?: return
        if (type == ItemType.MODIFIERS) {
            food.chosenParameter = parameter
            bindPrices(true)
            changeListener?.invoke(ChangeType.COUNTER)
            needRedrawParametersListener?.invoke()
            return
        }
        food.chosenParameterPosition = food.parameters?.indexOf(parameter) ?: 0
        // The count held is the former parameter's: it is read from the basket again.
        food.parameterCount = 0
        refreshAfterParameterChange()
    }

    private fun isTablet() = context.isTablet()

    /**
     * Caps labels by matching ratio exactly against known aspect values, e.g. five labels at the
     * mobile apps ratio become the first two; an unmatched ratio keeps all, and a single label is
     * returned as is.
     */
    private fun limitLabels(labels: List<Label>): List<Label> {
        if (labels.isEmpty()) return emptyList()
        if (labels.size == 1) return labels

        return when (ratio) {
            AspectRatio.DEFAULT_DESKTOP_FLOAT.value() -> takeLabels(3, labels)
            AspectRatio.DEFAULT_MOBILE_APPS_FLOAT.value() -> takeLabels(2, labels)
            AspectRatio.ONE_ONE_FLOAT.value() -> takeLabels(4, labels)
            AspectRatio.FOUR_THREE_FLOAT.value() -> takeLabels(3, labels)
            AspectRatio.SIXTEEN_NINE_FLOAT.value() -> takeLabels(3, labels)
            else -> labels
        }
    }

    /**
     * Converts dp to px and applies it to both sides, e.g. 27 dp at density 2 gives 54 px square.
     */
    private fun setSquareSize(view: View, size: Float) {
        val heightPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, resources.displayMetrics).toInt()
        val layoutParams = view.layoutParams
        layoutParams.height = heightPx
        layoutParams.width = heightPx
        view.layoutParams = layoutParams
    }

    /**
     * Tablet MENU cards use smaller text; every other case, including MODIFIERS on tablets, uses
     * the larger sizes.
     */
    private fun applyTextSizes() {
        if (isTablet() && type == ItemType.MENU) {
            nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.5f)
            descriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.5f)
            parameterAloneView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.5f)
            priceTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.5f)
            oldPriceTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
        } else {
            nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.3f)
            descriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.5f)
            parameterAloneView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.5f)
            priceTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.5f)
            oldPriceTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        }
    }

    /**
     * subList returns a view backed by labels, not a copy; e.g. count 3 with five labels gives the
     * first three, with two labels the whole list.
     */
    private fun takeLabels(count: Int, labels: List<Label>): List<Label> {
        return if (count < labels.size) labels.subList(0, count) else labels
    }

    /**
     * Shows the count for the current mode and switches between counter and add button.
     */
    private fun updateCounter() {
        val food = this.food ?: return

        // Modifier counts are only pushed when positive, so a zero leaves the previous number
        // shown with decrease disabled.
        if (type == ItemType.MODIFIERS) {
            val count = food.modifierCount

            counterView.setDecreaseDisabled(count == 0)
            if (count > 0) {
                counterView.count = count
            }
            return
        }

        val anyParameterHaveModifier = food.isAnyParameterHaveModifier()
        var inBasket = food.parameterCount
        // The count is taken from the basket when it is unknown or depends on modifiers
        if (inBasket == 0 || anyParameterHaveModifier) {
            // Phones count by id with countInBasket, tablets with countInBasketByParameter, both
            // using the chosen parameter id; the result is stored on the food so later binds can
            // skip the basket.
            inBasket = if (!isTablet())
                basket?.countInBasket(food.chosenParameterId) ?: 0
            else
                basket?.countInBasketByParameter(food.chosenParameterId) ?: 0
            food.parameterCount = inBasket
        }

        // Decrease is always disabled on tablets, whatever the count.
        counterView.setDecreaseDisabled(inBasket == 0 || isTablet())
        if (inBasket > 0) {
            counterView.count = inBasket
            counterView.showCounter()
        } else {
            counterView.count = 0
            counterView.showAddButton()
        }
    }

    /**
     * Sets a bottom margin of 1 dp on tablets and 5 dp on phones, only when the footer's params
     * are MarginLayoutParams; the params object is changed in place.
     */
    private fun updateFooterMargin() {
        var px = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            if (isTablet()) 1f else 5f,
            resources.displayMetrics
        ).toInt()
        footer.layoutParams.let {
            (it as? ViewGroup.MarginLayoutParams)?.apply { bottomMargin = px }
        }
    }

    private fun updateFooterVisibility() {
        // With a null food the first check is true, so visibility then rests only on
        // footerEnabled.
        setVisibleFooter(food?.isOnlyInforming() != true && footerEnabled)
    }

    private fun loadImage() {
        val image = food?.image
        // A missing image yields a null path, which is still passed to load.
        val path = if (containerOrientation == LinearLayout.HORIZONTAL) image?.landscape else image?.portrait

        imageView.load(path, true, scaleType = ImageView.ScaleType.CENTER_CROP)
        imageView.setBackgroundColor(themeColor(context, R.attr.colorBackground))
    }

    /**
     * Chooses between plain text for one parameter and a ParameterView selector for several.
     */
    private fun bindParameters() {
        val food = this.food
        // MODIFIERS mode never counts modifiers, so its parameters are never forced into the
        // selector for that reason.
        val hasModifier = food?.isAnyParameterHaveModifier() == true && type != ItemType.MODIFIERS
        this.food?.parameters?.let { parameters ->
            // A single parameter (or any parameter in the basket) is shown as plain text
            val isSoloParameter = forBasket || parameters.size == 1 && !hasModifier || isTablet() && parameters.size == 1

            parameterAloneView.setVisible(isSoloParameter)
            parameterView.setVisible(!isSoloParameter)

            if (isSoloParameter) {
                // Basket cards show the chosen parameter's description, others the first; an
                // out-of-range index gives empty text.
                val position = if (forBasket) this.food?.chosenParameterPosition ?: 0 else 0
                val fullDescription = parameters.getOrNull(position)?.fullDescription
                parameterAloneView.text = fullDescription.orEmpty()
            } else {
                parameterView.setParameters(
                    this.food?.parameters,
                    this.food?.chosenParameter,
                    hasModifier,
                    type == ItemType.MODIFIERS
                )
            }
        }
    }

    /**
     * Prices come from the chosen parameter; the old price is shown only when above the current
     * one.
     */
    private fun bindPrices(animate: Boolean = false) {
        val food = this.food ?: return
        val calcPrice = food.chosenParameter.getCalculatedPrice(false)
        val calcOldPrice = food.chosenParameter.calculatedOldPrice
        val isOldPriceAvailable = calcOldPrice > calcPrice
        // The price is hidden only when it is zero or less and hideCostIfZero is set: price 0 with
        // the flag hides it, price 0 without it shows 0.
        val hidePrice = calcPrice <= .0 && food.options?.hideCostIfZero == true
        val isPriceAvailable = calcPrice > 0 || !hidePrice

        priceTextView.setVisible(isPriceAvailable)
        oldPriceTextView.setVisible(isOldPriceAvailable)
        // Animated updates go through PriceAnimator, plain ones through setCost; a hidden old
        // price keeps its previous text.
        if (animate) {
            PriceAnimator.animatePrice(priceTextView, calcPrice)
            if (isOldPriceAvailable) PriceAnimator.animatePrice(oldPriceTextView, calcOldPrice)
        } else {
            priceTextView.setCost(calcPrice, null)
            if (isOldPriceAvailable) oldPriceTextView.setCostWithoutRounding(calcOldPrice)
        }
    }

    private fun bindLabels() {
        val food = this.food ?: return
        // An empty label list just hides the recycler and leaves the adapter untouched.
        labelRecycler.setVisible(food.labels.isNotEmpty())
        if (food.labels.isNotEmpty()) {
            if (labelAdapter == null) {
                labelAdapter = LabelAdapter()
                labelRecycler.adapter = labelAdapter

                val layoutManager = FlowLayoutManager()
                layoutManager.isAutoMeasureEnabled = true
                labelRecycler.layoutManager = layoutManager

                val decoration = SpacingItemDecoration(padding, 0, 0, padding)
                labelRecycler.addItemDecoration(decoration)
            }
            // Only tablet MENU cards trim labels to the aspect-ratio limit.
            if (isTablet() && type == ItemType.MENU) {
                labelAdapter?.setLabels(limitLabels(food.labels))
            } else {
                labelAdapter?.setLabels(food.labels)
            }
        }
    }

    /**
     * On tablets a hidden footer is INVISIBLE and keeps its layout space; on phones it is GONE and
     * collapses.
     */
    private fun setVisibleFooter(visible: Boolean) {
        footer.visibility = when {
            !visible && isTablet() -> View.INVISIBLE
            !visible && !isTablet() -> View.GONE
            else -> View.VISIBLE
        }
    }

    /**
     * Stores all state, then rebinds everything through bindFood.
     */
    fun bind(
        food: Food,
        listener: FoodItemListener? = null,
        isFavorite: Boolean = false,
        basket: Basket? = null,
        forBasket: Boolean = false,
        position: Int = 0
    ) {
        this.food = food
        // A modifier starts at 1, and onDecrease never takes it below 1 once set.
        if (type == ItemType.MODIFIERS && food.modifierCount < 1) {
            food.modifierCount = 1
        }
        this.position = position
        this.listener = listener
        this.basket = basket
        this.isFavorite = isFavorite
        this.forBasket = forBasket

        // The macros button shows only when the chosen parameter has macros; it is not updated
        // when the parameter changes later.
        macros.visibility = if (food.chosenParameter.hasMacros()) View.VISIBLE else View.GONE
        bindFood()
    }

    fun setFooterEnabled(enabled: Boolean) {
        footerEnabled = enabled
        updateFooterVisibility()
    }

    /**
     * Padding is always reapplied; orientation and text sizes are redone, with the relayout
     * forced, only when the type actually changes.
     */
    fun applyType(type: ItemType) {
        val prevType = this.type
        this.type = type

        when (type) {
            ItemType.MENU -> applyPadding(bigSpacing, 0, 0, bigSpacing)
            ItemType.MODIFIERS -> applyPadding(bigSpacing, halfMargin, bigSpacing, halfMargin)
        }

        if (prevType != type) {
            applyOrientation(context.resources.configuration.orientation, true)
            applyTextSizes()
        }
    }

    /**
     * updateCounter runs before bindPrices and may write a basket count onto the food.
     */
    fun bindFood() {
        descriptionTextView.text = food?.description
        nameTextView.text = food?.name

        updateFavoriteIcon()
        updateCounter()
        bindParameters()
        bindPrices()
        bindLabels()
        loadImage()
        updateFooterVisibility()
        updateFooterMargin()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Not forced, so it only relayouts when the orientation changed while detached.
        applyOrientation(container.resources.configuration.orientation)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // A null configuration makes applyOrientation return at once.
        applyOrientation(newConfig?.orientation)
    }

    /**
     * Wires all tap handlers once and sets initial sizes, padding and the first forced layout.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        updateFooterMargin()

        // The viewer opens only when an original image exists and the context is a BaseActivity.
        imageView.setOnClickListener {
            food?.image?.getOriginalImage()?.let { original ->
                val activity = context as? BaseActivity
                activity?.let {
                    Tracker.trackImageOpen()
                    ImageViewer(it.supportFragmentManager, original).show()
                }
            }
        }
        // In MODIFIERS mode the count is adjusted locally before the listener is called; in MENU
        // mode only the listener acts.
        counterView.listener = object : CounterView.Listener {
            override fun onDecrease() {
                if (type == ItemType.MODIFIERS) {
                    val food = this@FoodItemView.food ?: return
                    // Decrease stops at 1; with no food it returns before reaching the listener.
                    if (food.modifierCount > 1) food.modifierCount -= 1
                    updateCounter()
                    changeListener?.invoke(ChangeType.COUNTER)
                }
                listener?.onCounterDecrease(food)
            }

            override fun onIncrease() {
                if (type == ItemType.MODIFIERS) {
                    val food = this@FoodItemView.food ?: return
                    food.modifierCount += 1
                    updateCounter()
                    changeListener?.invoke(ChangeType.COUNTER)
                }
                listener?.onCounterIncrease(food)
            }
        }
        // Tablet vs phone is checked once here, so sizes set below follow the device at inflation.
        val isTablet = isTablet()
        macros.setBackgroundWithRadius(context.dp(360), context.dp(8), color = backgroundColor)
        macros.setImageResource(R.drawable.ic_kcal)
        macros.setColorFilter(accentColor(context))
        macros.setOnClickListener {
            // Reports the macros of the currently chosen parameter, not the one seen at bind time.
            val food = this.food ?: return@setOnClickListener
            listener?.showMacros(food.chosenParameter.macros)
        }
        val paddingMacros = if (isTablet) 3.5f else 5.0f
        val paddingMacrosPx = paddingMacros.dpToPx(resources)
        macros.setPadding(paddingMacrosPx, paddingMacrosPx, paddingMacrosPx, paddingMacrosPx)

        favorite.setBackgroundWithRadius(context.dp(360), context.dp(8), color = backgroundColor)
        favorite.setOnClickListener {
            val food = this.food ?: return@setOnClickListener
            // Removing uses the food id, adding passes the whole food.
            val isFavoriteAction = when {
                isFavorite -> listener?.removeFavoriteById(food.id)
                else -> listener?.addFavorite(food)
            }

            // The icon only flips, and the change is reported, when the listener reports success;
            // a null listener or a false result leaves isFavorite and the icon unchanged.
            if (true == isFavoriteAction) {
                isFavorite = !isFavorite
                updateFavoriteIcon()
                changeListener?.invoke(ChangeType.FAVOURITE)
            }
        }
        // Tapping anywhere on the card content asks to add the food at its stored position.
        container.setOnClickListener {
            listener?.addToBasket(food, position)
        }

        // Favorite and macros buttons are squares of 20 dp on tablets, 27 dp on phones.
        val favoriteMacrosSize = if (isTablet) 20f else 27f
        setSquareSize(favorite, favoriteMacrosSize)
        setSquareSize(macros, favoriteMacrosSize)

        // The spacer view exists only on phones.
        space.setVisible(!isTablet)

        // Parameter taps go through selectParameter, which mutates the food before refreshing.
        parameterView.listener = {
            selectParameter(it)
        }
        parameterView.modifierListener = {
            listener?.onModifierClicked(food)
        }

        // Forced so the image box gets its initial size even when the container already has the
        // target orientation.
        applyOrientation(context.resources.configuration.orientation, true)

        oldPriceTextView.apply {
            // The old price is drawn with a strike-through.
            paintFlags = paintFlags.or(Paint.STRIKE_THRU_TEXT_FLAG)
        }

        // Text content gets 1 dp side padding on tablets and 6 dp on phones.
        val paddingTextContainer = if (isTablet) 1f else 6f
        val paddingTextContainerPx = paddingTextContainer.dpToPx(resources)
        textContainer.setPadding(paddingTextContainerPx, 0, paddingTextContainerPx, 0)

        applyTextSizes()
    }

    companion object {}

    /**
     * MENU is a menu list card; MODIFIERS changes counting, favorites, padding and layout rules
     * throughout.
     */
    enum class ItemType {
        MENU,
        MODIFIERS
    }

    /**
     * Kinds of change reported to changeListener.
     */
    enum class ChangeType {
        COUNTER,
        FAVOURITE
    }
}
