/*
 * It starts GONE and becomes visible only through expand. Opening focuses the field; closing hides
 * the keyboard, clears the text and then tells the expanded listener. With autoExpand, any
 * non-empty text, whether typed or set by code, opens a closed view.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import androidx.annotation.AttrRes
import androidx.core.widget.doAfterTextChanged
import com.NorneNo.BratskDonYapon.R
import com.norneno.presentation.base.view.base.BaseTextView
import l2.dp
import l2.hideKeyboard

/** A search field with a close button; shown while expanded, emptied as it closes. */
class SearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val editView = EditText(context).apply {
        setHint(R.string.search_hint)
        isSingleLine = true
    }
    private var autoExpand = true
    private var expandedListener: ((Boolean) -> Unit)? = null

    val query: String get() = editView.text.toString()

    init {
        gravity = Gravity.CENTER_VERTICAL
        addView(editView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(BaseTextView(context).apply {
            text = "✕"
            context.dp(12).toInt().let { setPadding(it, it, it, it) }
            setOnClickListener { expand(false) }
        })
        visibility = GONE
    }

    fun setQuery(query: String) = editView.setText(query)

    /**
     * Each call adds another watcher, and earlier listeners keep firing.
     */
    fun setOnQueryTextChanged(listener: (String) -> Unit) {
        editView.doAfterTextChanged {
            // Runs on every change, including setQuery from code; the empty text set on close
            // reaches the listener but does not reopen the view.
            if (autoExpand && !it.isNullOrEmpty()) expand(true)
            listener(it.toString())
        }
    }

    /** Whether a query set while closed opens it. */
    fun setAutoExpand(autoExpand: Boolean) {
        this.autoExpand = autoExpand
    }

    fun setOnExpandedChanged(listener: (Boolean) -> Unit) {
        expandedListener = listener
    }

    fun expand(show: Boolean) {
        // A request for the current state is ignored, so the listener hears only real changes and
        // the query is not cleared twice.
        if (show == (visibility == VISIBLE)) return
        visibility = if (show) VISIBLE else GONE
        if (show) editView.requestFocus() else {
            editView.hideKeyboard()
            setQuery("")
        }
        expandedListener?.invoke(show)
    }
}
