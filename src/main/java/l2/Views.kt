package l2

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.annotation.DimenRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes

/**
 * Looked up on first use without locking, and throws when the id is missing; meant for the main
 * thread.
 */
fun <T : View> View.lazyView(@IdRes id: Int): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) { findViewById<T>(id)!! }

fun <T : View> View.lazyFindView(@IdRes id: Int): Lazy<T> = lazyView(id)

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.hide() = gone()

/**
 * false gives GONE, so the view takes no space.
 */
fun View.setVisible(visible: Boolean) = if (visible) visible() else gone()

/**
 * INVISIBLE and GONE both count as not visible.
 */
val View.isVisible: Boolean get() = visibility == View.VISIBLE

/**
 * A snapshot: children added or removed later are not in it.
 */
val ViewGroup.children: List<View> get() = List(childCount, ::getChildAt)

fun View.hideKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(windowToken, 0)
}

fun View.dimen(@DimenRes id: Int): Int = resources.getDimensionPixelSize(id)

fun View.text(@StringRes id: Int): String = context.getString(id)

/** A small bounce, as a check mark gets when it is tapped. */
fun View.animateCheck() {
    // Starts at 70% size and grows back to full over 200 ms.
    scaleX = 0.7f
    scaleY = 0.7f
    animate().scaleX(1f).scaleY(1f).setDuration(200).start()
}

/** A solid rounded background of that colour, with the padding on every side. */
fun View.setRoundBackground(radius: Float, padding: Float, color: Int) {
    background = GradientDrawable().apply {
        cornerRadius = radius
        setColor(color)
    }
    // Truncated to whole pixels, e.g. 8.9 gives 8.
    padding.toInt().let { setPadding(it, it, it, it) }
}

/**
 * Rounds the view's own background; with onlyForSelectState it shows only while the view is
 * selected. spacing is the padding at the start and end.
 */
fun View.setRoundBackground(cornerRadius: Float, spacing: Int, onlyForSelectState: Boolean) {
    // Only a GradientDrawable gets rounded corners; any other background stays as it is. A missing
    // one becomes an empty shape.
    val shape = background ?: GradientDrawable()
    (shape as? GradientDrawable)?.cornerRadius = cornerRadius
    // The state list has only the selected state, so nothing is drawn otherwise.
    background = if (!onlyForSelectState) shape else StateListDrawable().apply {
        addState(intArrayOf(android.R.attr.state_selected), shape)
    }
    // Top and bottom padding are kept.
    setPadding(spacing, paddingTop, spacing, paddingBottom)
}

fun View.setBackgroundWithRadius(radius: Float, padding: Float, color: Int) = setRoundBackground(radius, padding, color)
