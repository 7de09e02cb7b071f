/*
 * A header block that shows four nutrition values (calories, proteins, fats and carbohydrates),
 * each as a group of a tinted icon, a formatted number and a "title, unit" caption. The
 * constructor inflates the layout into the view itself, and after that bindMacros fills all four
 * groups from one Macros object and switches the section title on or off. Callers can build it in
 * code with Factory.create or inflate it with the usual view constructors.
 */
package com.norneno.presentation.feature.modifiers.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.AttrRes
import androidx.core.view.isVisible
import com.NorneNo.BratskDonYapon.R
import com.norneno.data.dto.foods.Macros
import com.norneno.presentation.base.view.base.BaseTextView
import com.norneno.presentation.base.view.costView.CostTextView
import l2.getIconColor
import l2.lazyFindView
import l2.text
import m2.CostFormatter

class HeaderMacrosView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val macrosTitle: BaseTextView by lazyFindView(R.id.macros_title)

    private val caloriesGroup: LinearLayout by lazyFindView(R.id.header_macros_calories_group)
    private val caloriesIcon: ImageView by lazyFindView(R.id.header_macros_calories_icon)
    private val caloriesView: CostTextView by lazyFindView(R.id.header_macros_calories)
    private val caloriesText: BaseTextView by lazyFindView(R.id.header_macros_calories_text)

    private val proteinsGroup: LinearLayout by lazyFindView(R.id.header_macros_proteins_group)
    private val proteinsIcon: ImageView by lazyFindView(R.id.header_macros_proteins_icon)
    private val proteinsView: CostTextView by lazyFindView(R.id.header_macros_proteins)
    private val proteinsText: BaseTextView by lazyFindView(R.id.header_macros_proteins_text)

    private val fatsGroup: LinearLayout by lazyFindView(R.id.header_macros_fats_group)
    private val fatsIcon: ImageView by lazyFindView(R.id.header_macros_fats_icon)
    private val fatsView: CostTextView by lazyFindView(R.id.header_macros_fats)
    private val fatsText: BaseTextView by lazyFindView(R.id.header_macros_fats_text)

    private val carbsGroup: LinearLayout by lazyFindView(R.id.header_macros_carbohydrates_group)
    private val carbsIcon: ImageView by lazyFindView(R.id.header_macros_carbohydrates_icon)
    private val carbsView: CostTextView by lazyFindView(R.id.header_macros_carbohydrates)
    private val carbsText: BaseTextView by lazyFindView(R.id.header_macros_carbohydrates_text)

    init {
        // Inflating into this view in init means the child views exist as soon as the constructor
        // returns, before bindMacros reads the delegated fields.
        inflate(context, R.layout.header_macros_view, this)
    }

    /**
     * Builds the view with only a context, so attrs and the style attribute keep their defaults of
     * null and 0.
     */
    companion object Factory {
        fun create(context: Context): HeaderMacrosView {
            return HeaderMacrosView(context)
        }
    }

    /**
     * Resolves both string resource ids through text and joins them with a comma and a space; a
     * title id paired with a unit id gives "title, unit".
     */
    private fun formatPair(firstText: Int, secondText: Int) =
        "${text(firstText)}, ${text(secondText)}"

    /**
     * Each of the four groups follows the same steps: a non-null value is converted to Double and
     * formatted by CostFormatter.setCost, the icon is tinted with getIconColor, and the caption
     * pairs the nutrient title with its unit (kcal for calories, gr for the other three).
     * titleState defaults to false, so the title stays hidden unless the caller asks for it.
     */
    fun bindMacros(macros: Macros, titleState: Boolean = false) {
        macrosTitle.isVisible = titleState
        // A null calories value shows the literal "0" instead of a formatted number; the three
        // groups below handle null the same way.
        macros.calories?.let {
            CostFormatter.setCost(caloriesView, it.toDouble())
        } ?: caloriesView.setText("0")
        caloriesIcon.setColorFilter(getIconColor(context))
        caloriesText.setText(formatPair(R.string.modifier_calories_title, R.string.modifier_kcal_title))
        macros.proteins?.let {
            CostFormatter.setCost(proteinsView, it.toDouble())
        } ?: proteinsView.setText("0")
        proteinsIcon.setColorFilter(getIconColor(context))
        proteinsText.setText(formatPair(R.string.modifier_proteins_title, R.string.modifier_gr_title))
        macros.fats?.let {
            CostFormatter.setCost(fatsView, it.toDouble())
        } ?: fatsView.setText("0")
        fatsIcon.setColorFilter(getIconColor(context))
        fatsText.setText(formatPair(R.string.modifier_fats_title, R.string.modifier_gr_title))
        macros.carbohydrates?.let {
            CostFormatter.setCost(carbsView, it.toDouble())
        } ?: carbsView.setText("0")
        carbsIcon.setColorFilter(getIconColor(context))
        carbsText.setText(formatPair(R.string.modifier_carbohydrates_title, R.string.modifier_gr_title))
    }
}
