package com.norneno.presentation.base.view.inputView

import android.content.Context
import android.text.InputFilter
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import com.norneno.data.dto.TextDataType
import com.norneno.data.dto.personal.PersonalInfoModel
import inputs.InputType
import android.text.InputType as KeyboardType

/**
 * One field of a form: its title over a spinner of the items, or over a text that is typed in
 * (EDIT) or only shown and tapped (TEXT), with a country code before a phone number.
 */
class TextInputView(
    context: Context,
    model: PersonalInfoModel,
    items: List<Any>?,
    spinnerListener: AdapterView.OnItemSelectedListener?
) : LinearLayout(context) {

    private val title = TextView(context).apply { text = model.title }
    private val code = TextView(context).apply { visibility = GONE }
    private val edit = EditText(context)
    /**
     * Only spinner fields get a Spinner, and it takes edit's place in the row.
     */
    private val spinner = if (model.isSpinner) Spinner(context) else null
    private var inputType = model.inputType
    /**
     * -1 means no selection is being silenced.
     */
    private var silentPosition = -1

    /** A tap on a TEXT field. */
    var clickListener: (() -> Unit)? = null

    /** The text as the client changes it. */
    var textListener: ((String) -> Unit)? = null

    /** Lays the typed text out, e.g. in a phone mask. */
    var formatter: ((String) -> String)? = null

    init {
        orientation = VERTICAL
        addView(title)
        val row = LinearLayout(context)
        row.addView(code)
        // A spinner field leaves edit out of the layout, yet setText and setError still act on
        // edit.
        row.addView(spinner ?: edit, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(row)
        spinner?.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, items.orEmpty())
            .apply { setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }
        spinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: android.view.View?, position: Int, id: Long) {
                // One selection at silentPosition is swallowed, and the mark is cleared either
                // way.
                val silent = position == silentPosition
                silentPosition = -1
                // A Spinner also reports its first selection on layout, which reaches
                // spinnerListener unless silenced.
                if (!silent) spinnerListener?.onItemSelected(parent, view, position, id)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        edit.inputType = when (model.type) {
            TextDataType.PHONE -> KeyboardType.TYPE_CLASS_PHONE
            TextDataType.INTEGER -> KeyboardType.TYPE_CLASS_NUMBER
            TextDataType.EMAIL -> KeyboardType.TYPE_CLASS_TEXT or KeyboardType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            else -> KeyboardType.TYPE_CLASS_TEXT
        }
        // A length of 0 or less sets no limit.
        if (model.length > 0) edit.filters = arrayOf(InputFilter.LengthFilter(model.length))
        // Only TEXT fields report taps; EDIT fields take focus instead.
        edit.setOnClickListener { if (inputType == InputType.TEXT) clickListener?.invoke() }
        edit.doAfterTextChanged {
            val text = it.toString()
            val formatted = formatter?.invoke(text) ?: text
            // setText runs this callback again. The second pass matches and reports the text, so
            // textListener sees only formatted text.
            if (formatted != text) {
                edit.setText(formatted)
                // Keeps the cursor at the end after reformatting.
                edit.setSelection(formatted.length)
            } else {
                textListener?.invoke(text)
            }
        }
        setInputViewType(inputType)
    }

    /**
     * For a spinner field, null when no item is selected.
     */
    fun getTextValue(): String? = if (spinner != null) spinner.selectedItem?.toString() else edit.text.toString()

    fun setText(text: String?) = edit.setText(text)

    /** The picked value, which clears the error. */
    fun setInputText(text: String) {
        edit.setText(text)
        setError(false)
    }

    fun clear() = edit.setText("")

    fun setTitleHint(hint: String) {
        title.text = hint
    }

    fun setError(error: Boolean) {
        // The title doubles as the error text.
        edit.error = if (error) title.text else null
    }

    /** Selects the spinner's item; without notify its listener does not hear it. */
    fun selectItem(index: Int, notify: Boolean) {
        if (!notify) silentPosition = index
        spinner?.setSelection(index)
    }

    fun setOrdinal(ordinal: Int) = selectItem(ordinal, true)

    fun getInputType(): InputType = inputType

    fun setInputViewType(type: InputType) {
        inputType = type
        // A field that isn't EDIT takes no focus and shows no cursor, so taps on it arrive as
        // clicks.
        edit.isFocusable = type == InputType.EDIT
        edit.isFocusableInTouchMode = type == InputType.EDIT
        edit.isCursorVisible = type == InputType.EDIT
    }

    fun setImeAction(action: Int) {
        edit.imeOptions = action
    }

    /** The country code before a phone number; a tap on it asks for another. */
    fun setCode(text: String, onClick: () -> Unit) {
        code.text = text
        code.visibility = VISIBLE
        code.setOnClickListener { onClick() }
    }
}
