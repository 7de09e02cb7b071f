package com.norneno.presentation.base.view.titlelist

import android.content.Context
import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.presentation.base.view.inputView.TextInputView
import h3.FieldHolder
import h3.FieldModel
import u2.FieldInput

/**
 * A group of a form: its title over a row for each field. The creators give a spinner field its
 * items and listener; the listener hears each field's text as the client changes it, the click
 * listener a tap on a field that is only shown.
 */
class TitleListView(context: Context) : LinearLayout(context) {
    private val views = LinkedHashMap<FieldModel, FieldHolder>()
    private var clickListener: ((TextDataModelName) -> Unit)? = null
    private var itemsCreator: ((TextDataModelName) -> List<Any>?)? = null
    private var spinnerListenerCreator: ((TextDataModelName) -> AdapterView.OnItemSelectedListener?)? = null
    private var listener: ((TextDataModelName, String) -> Unit)? = null

    init {
        orientation = VERTICAL
    }

    fun setClickListener(listener: (TextDataModelName) -> Unit) {
        clickListener = listener
    }

    fun setSpinnerItemsCreator(creator: (TextDataModelName) -> List<Any>?) {
        itemsCreator = creator
    }

    fun setSpinnerListenerCreator(creator: (TextDataModelName) -> AdapterView.OnItemSelectedListener?) {
        spinnerListenerCreator = creator
    }

    fun setListener(listener: (TextDataModelName, String) -> Unit) {
        this.listener = listener
    }

    /** The group's rows, under the title when there is one; parent is the group the list goes in. */
    @Suppress("UNUSED_PARAMETER")
    fun setData(title: String?, items: List<FieldModel>, parent: ViewGroup) {
        removeAllViews()
        views.clear()
        title?.let { addView(TextView(context).apply { text = it; setTypeface(typeface, Typeface.BOLD) }) }
        items.forEach { addView(createRow(it)) }
    }

    fun bind(title: String?, items: List<FieldModel>, parent: ViewGroup) = setData(title, items, parent)

    /** The row of the field of that model name is made anew from the item, or added after the others. */
    fun updateItem(item: FieldModel) {
        val old = views.keys.firstOrNull { it.modelName == item.modelName }?.let { views.remove(it) }
        val index = if (old == null) childCount else indexOfChild(old)
        removeView(old)
        addView(createRow(item), index)
    }

    fun getViews(): Map<FieldModel, FieldHolder> = views

    fun getInputViews(): Map<FieldModel, FieldInput> = views.mapValues { it.value.getInputView() }

    fun setIcon(@DrawableRes res: Int, modelName: TextDataModelName) {
        views.entries.firstOrNull { it.key.modelName == modelName }?.value?.setIcon(res)
    }

    private fun createRow(model: FieldModel): FieldHolder {
        val name = model.modelName
        val input = TextInputView(context, model, itemsCreator?.invoke(name), spinnerListenerCreator?.invoke(name))
        input.clickListener = { clickListener?.invoke(name) }
        input.textListener = { listener?.invoke(name, it) }
        return FieldHolder(context, input).also { views[model] = it }
    }
}
