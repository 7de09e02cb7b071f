/*
 * A horizontal row that shows a food's parameters either as equal-width tappable columns or, when
 * they do not fit, as a single list cell that opens a chooser dialog. updateColumns works out how
 * many columns fit and how wide each is, rebuildViews recreates the children (the list cell first,
 * then one text view per column), and refreshViews picks the mode and fills in texts and tags.
 * setParameters supplies the data, and rows with a modifier turn the last column into an options
 * button that calls modifierListener. The chosen entry is kept in chosenParameter and reported
 * through listener.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.core.content.res.ResourcesCompat
import com.NorneNo.BratskDonYapon.R
import com.norneno.data.dto.foods.FoodParameter
import drawables.BackgroundDrawables
import kotlin.math.floor
import metrics.ScreenMetrics
import utils.ModifierDialogs
import utils.ResourceText
import utils.animateClick
import utils.getColorAttr
import utils.getDimenPixel
import utils.getLastParameterColor
import l2.isTablet
import utils.setHiddenState
import l2.setRoundBackground
import utils.setTextStyle
import utils.setVisibleState

class ParameterView @JvmOverloads constructor(
    context: Context,
    val attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val inflater = LayoutInflater.from(context)
    /**
     * Owned copy of the caller's list, cleared and refilled on each setParameters call, so later
     * changes to the caller's list do not show here.
     */
    private val parameters = mutableListOf<FoodParameter>()

    private val backgroundItemColor = getColorAttr(context, R.attr.colorParameterBackgroundItem)

    private val textColor = getColorAttr(context, R.attr.colorButtonText)
    private val parameterBackgroundColor: Int = getColorAttr(context, R.attr.colorParameterBackground)

    private val cornerRadius = getDimenPixel(context, R.dimen.main_radius).toFloat()
    private val bigHalfSpacing = getDimenPixel(context, R.dimen.spacing_big_half)

    /**
     * Bold 13-size paint used only to measure whether each description fits inside one column.
     */
    private val textPaint = Paint().apply {
        textSize = context.resources.getDimensionPixelSize(R.dimen.font_size_13).toFloat()
        typeface = ResourcesCompat.getFont(context, R.font.opensans_bold)
    }

    /**
     * Column views in left-to-right order, recreated by addTextViews; the last one may be restyled
     * as the options button.
     */
    private val textViews = mutableListOf<TextView>()

    // Smallest column width that still fits the "options" label with its side paddings
    private val minWidth by lazy {
        // The lazy value is computed once on first use, so later changes to paddingStartEnd made
        // by applyDimensions do not affect it.
        val text = ResourceText.getString(R.string.food_options)
        val paint = Paint()
        paint.textSize = context.resources.getDimensionPixelSize(R.dimen.font_size_14).toFloat()
        val width = paint.measureText(text)
        (width + 2 * paddingStartEnd)
    }
    private var spacing = context.resources.getDimensionPixelOffset(R.dimen.spacing_normal)
    private var parameterHeight = context.resources.getDimensionPixelSize(R.dimen.parameter_height)
    private var paddingStartEnd = context.resources.getDimensionPixelSize(R.dimen.parameter_view_padding_start_end)
    private var columnWidth = 0F
    private var columnCount = 0
    /**
     * Starts at -1 so the first updateColumns call with a positive width always runs instead of
     * being skipped as an unchanged width.
     */
    private var lastMeasuredWidth = -1
    private var isHaveModifier = false
    private var isModifierMode = false
    private var defaultBackgroundColor = 0
    private var parameterListView: View? = null
    private var parameterListTextView: TextView? = null
    private var chosenParameter: FoodParameter? = null

    private val parameterBackground: Drawable by lazy {
        BackgroundDrawables.createSolid(
            color = parameterBackgroundColor,
            cornerRadius = getDimenPixel(context, R.dimen.parameter_radius).toFloat()
        )
    }

    /**
     * Based on the screen width minus one spacing on each side, not on the view's measured width,
     * so columns can be sized before layout happens.
     */
    private val viewWidth: Int
        get() = ScreenMetrics.getWidth() - (spacing * 2)

    var modifierListener: (() -> Unit)? = null
    var listener: ((FoodParameter) -> Unit)? = null

    private val parameterClickListener = OnClickListener {
        val parameter = it.tag as? FoodParameter ?: return@OnClickListener
        it.animateClick()
        // Tapping the already chosen column still animates but does not call the listener again.
        if (parameter == chosenParameter) return@OnClickListener

        chosenParameter = parameter
        updateSelection()

        listener?.invoke(parameter)
    }

    init {
        gravity = Gravity.CENTER_VERTICAL
        clipToPadding = false
        clipChildren = false
        background = parameterBackground

        // Children exist from construction onward; refreshViews inside this call does nothing yet
        // because the parameter list is still empty.
        updateColumns(viewWidth)
    }

    private fun applyBackground(view: View, onlyForSelectState: Boolean) {
        view.setRoundBackground(cornerRadius, bigHalfSpacing, onlyForSelectState)
    }

    private fun updateColumns(width: Int) {
        if (width <= 0) return
        // An unchanged width skips the rebuild, so repeated calls and configuration changes that
        // keep the width leave the children and their state as they are.
        if (lastMeasuredWidth == width) return

        lastMeasuredWidth = width
        val availableWidth = width - paddingStart - paddingEnd

        // n columns need n widths plus n-1 gaps, so adding one spacing on both sides gives n; e.g.
        // available 1000, spacing 20, minWidth 200 gives floor(1020 / 220) = 4.
        columnCount = floor((availableWidth + spacing) / (minWidth + spacing)).toInt()
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (columnCount > 5) columnCount = 5
        }
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (columnCount > 4) columnCount = 4
        }

        // Shares the width left after the gaps equally, e.g. (1000 - 4*20 + 20) / 4 = 235, and
        // four columns of 235 plus three gaps of 20 make exactly 1000.
        columnWidth = (availableWidth - spacing * columnCount + spacing) * 1F / columnCount

        rebuildViews()
        refreshViews()
    }

    private fun createBackground(backgroundColor: Int?): Drawable {
        return BackgroundDrawables.createRounded(
            context = context,
            cornerRadius = cornerRadius,
            fillColor = backgroundColor ?: defaultBackgroundColor,
            strokeColor = backgroundItemColor
        )
    }

    private fun addSelectedView() {
        val selectedView = inflater.inflate(R.layout.custom_parameter_text_list, null, false)

        // Weight columnCount-1 against a weight of 1 for each text view, so beside the options
        // button the list cell takes all the other column shares, e.g. 3 of 4.
        selectedView.layoutParams = LayoutParams(0, parameterHeight, columnCount - 1F).apply {
            marginEnd = spacing
        }
        selectedView.background = createBackground(backgroundItemColor)

        val textView = selectedView.findViewById<TextView>(R.id.custom_parameter_text_list)
        textView.text = chosenParameter?.fullDescription
        textView.setTextStyle(R.style.ParameterSelectedTextStyle)

        // Opens the chooser only when something is chosen; the callback updates the cell text, the
        // stored choice and the listener, but not the column styles, which are hidden in this
        // mode.
        selectedView.setOnClickListener {
            chosenParameter?.let { parameter ->
                it.animateClick()
                ModifierDialogs.show(
                    this,
                    parameters,
                    parameter,
                    { item: FoodParameter -> item.fullDescription }
                ) {
                    textView.text = it.fullDescription
                    chosenParameter = it
                    listener?.invoke(it)
                }
            }
        }
        applyBackground(selectedView, false)
        addView(selectedView)
        parameterListView = selectedView
        parameterListTextView = textView
    }

    private fun addTextViews() {
        textViews.clear()
        for (i in 0 until columnCount) {
            val textView = inflater.inflate(R.layout.custom_parameter_text, null, false) as TextView
            textView.layoutParams = LayoutParams(0, parameterHeight, 1F).apply {
                // Only the last column has no end margin, so the row ends flush with the padding.
                if (i != columnCount - 1) marginEnd = spacing
            }
            textView.background = createBackground(null)
            textView.setOnClickListener(parameterClickListener)
            applyBackground(textView, true)
            addView(textView)
            textViews.add(textView)
        }
    }

    private fun rebuildViews() {
        removeAllViews()
        addSelectedView()
        addTextViews()
    }

    // True when the parameters can't be shown as separate columns and the list view is used instead
    private fun isTextOverflowing(): Boolean {
        // Tablets always use the list cell unless the row is in modifier mode.
        if (isTablet(context) && !isModifierMode) return true
        // One column is kept for the options button, e.g. 4 columns with a modifier leave 3 slots,
        // so 4 parameters already count as overflowing.
        val availableCount = if (isHaveModifier) columnCount - 1 else columnCount
        if (parameters.size > availableCount) return true

        // A description that is wider than the column minus its two side paddings also forces the
        // list cell.
        val columnWidthWithoutPadding = columnWidth - (paddingStartEnd * 2)
        return parameters.any { parameter ->
            val fullText = parameter.fullDescription
            val textWidth = textPaint.measureText(fullText)
            textWidth > columnWidthWithoutPadding
        }
    }

    private fun View.setViewMarginEnd(marginEnd: Int) {
        (layoutParams as? MarginLayoutParams)?.marginEnd = marginEnd
    }

    private fun setParameterListMarginEnd(marginEnd: Int) {
        parameterListView?.setViewMarginEnd(marginEnd)
    }

    /**
     * Nothing happens on tablets or before any column exists.
     */
    private fun showModifierButton() {
        if (isTablet(context)) return
        val endButton = textViews.lastOrNull() ?: return

        endButton.background = createBackground(getLastParameterColor(context))
        applyBackground(endButton, false)

        endButton.text = ResourceText.getString(R.string.food_options)
        // Replaces the parameter click handler on this view; refreshViews restores it when the
        // column is needed for a parameter again.
        endButton.setOnClickListener {
            modifierListener?.invoke()
        }
        endButton.setTextColor(textColor)
        endButton.setVisibleState(true)
    }

    private fun updateSelection() {
        // With nothing chosen the columns keep whatever styles they already have.
        val selected = chosenParameter ?: return
        textViews.forEach { textView ->
            val param = textView.tag as? FoodParameter ?: return@forEach
            // Matches by parameterId rather than by object equality; views without a FoodParameter
            // tag, such as hidden columns or the options button, are skipped.
            val isSelected = selected.parameterId == param.parameterId

            if (isSelected) {
                textView.setTextStyle(R.style.ParameterSelectedTextStyle)
            } else {
                textView.setTextStyle(R.style.ParameterUnselectedTextStyle)
            }
            textView.isSelected = isSelected
        }
    }

    /**
     * Changes sizes only for tablets outside modifier mode and otherwise leaves the current
     * spacing, height and padding as they are.
     */
    private fun applyDimensions(isModifierMode: Boolean) {
        if (isTablet(context) && !isModifierMode) {
            spacing = context.resources.getDimensionPixelOffset(R.dimen.spacing_normal)
            parameterHeight = context.resources.getDimensionPixelSize(R.dimen.parameter_height_with_two_column)
            paddingStartEnd = context.resources.getDimensionPixelSize(R.dimen.parameter_view_padding_start_end_with_two_column)
            val padding = context.resources.getDimensionPixelSize(R.dimen.spacing_very_little)
            setPadding(padding, padding, padding, padding)

            // The children are recreated with the new height, while columnCount and columnWidth
            // keep the values from the last updateColumns run.
            rebuildViews()
        }
    }

    private fun refreshViews() {
        // Does nothing until both data and a positive width are present.
        if (parameters.isEmpty() || lastMeasuredWidth <= 0 || columnCount < 0) return

        if (isTextOverflowing()) {
            textViews.forEach { it.setVisibleState(false) }
            parameterListView?.setVisibleState(true)
            if (isHaveModifier) {
                if (!isTablet(context)) {
                    setParameterListMarginEnd(spacing)
                    showModifierButton()
                } else {
                    setParameterListMarginEnd(0)
                }
            } else {
                setParameterListMarginEnd(0)
            }
            parameterListTextView?.text = chosenParameter?.fullDescription
        } else {
            parameterListView?.setVisibleState(false)
            for (i in 0 until columnCount) {
                // In modifier mode the last column becomes the options button and ends the loop,
                // so at most columnCount-1 parameters are placed.
                if (isHaveModifier && i == columnCount - 1) {
                    showModifierButton()
                    break
                }
                val textView = textViews.getOrNull(i) ?: break
                val parameter = parameters.getOrNull(i)
                val next = parameters.getOrNull(i + 1)
                // Only the last parameter in a row without a modifier loses its end margin; e.g. 2
                // parameters in 4 columns give margins spacing, 0, then spacing on the two empty
                // columns.
                if (parameter != null && next == null && !isHaveModifier) {
                    textView.setViewMarginEnd(0)
                } else {
                    textView.setViewMarginEnd(spacing)
                }

                if (parameter == null) {
                    textView.setHiddenState(false, isHaveModifier)
                } else {
                    textView.setVisibleState(true)
                    textView.tag = parameter
                    textView.text = parameter.fullDescription
                    // The last column may have been turned into the options button during an
                    // earlier pass, so its default background, text color and click are restored
                    // here.
                    if (i == columnCount - 1) {
                        textView.background = createBackground(null)
                        applyBackground(textView, true)
                        textView.setOnClickListener(parameterClickListener)
                    }
                }
            }
            updateSelection()
        }
    }

    fun setParameters(
        parameters: List<FoodParameter>?,
        chosenParameter: FoodParameter?,
        isHaveModifier: Boolean,
        isModifierMode: Boolean
    ) {
        // Tablet dimensions and the rebuilt children come first, so the later steps work on views
        // of the right size.
        applyDimensions(isModifierMode)
        // Uses the measured width, which may still be 0 before layout, so nothing is done yet; any
        // refresh in here still sees the previous parameter list.
        updateColumns(width)
        this.isHaveModifier = isHaveModifier
        this.parameters.clear()
        this.isModifierMode = isModifierMode
        parameters?.let {
            this.parameters.addAll(it)
        }
        this.chosenParameter = chosenParameter
        // This final refresh is the one that shows the new parameters and choice.
        refreshViews()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Columns are sized from the new screen width, and the rebuild happens only if that width
        // differs from the last one used.
        updateColumns(viewWidth)
    }
}
