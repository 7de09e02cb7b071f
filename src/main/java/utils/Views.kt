/*
 * Small helpers over Android views and resources: theme colours, whole-pixel dimensions, tinted
 * drawables, partial padding, visibility states and a short fade on click.
 */
package utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import l2.accentColor
import l2.getThemeColor

fun getColorAttr(context: Context, @AttrRes attr: Int): Int = context.getThemeColor(attr)

fun getDimenPixel(context: Context, @DimenRes id: Int): Int = context.resources.getDimensionPixelSize(id)

/** The fill of the options button that closes a row of parameters. */
fun getLastParameterColor(context: Context): Int = accentColor(context)

/**
 * mutate() gives this drawable its own state, so the tint does not spread to other drawables
 * loaded from the same resource. The result is null when getDrawable finds nothing.
 */
fun Context.getTintedDrawable(@DrawableRes id: Int, color: Int): Drawable? =
    ContextCompat.getDrawable(this, id)?.mutate()?.apply { setTint(color) }

fun View.removeFromParent() {
    (parent as? ViewGroup)?.removeView(this)
}

/**
 * Each side defaults to the current padding, so setPadding(top = 8) changes only the top. The
 * four-Int call inside resolves to View's own method, because a member wins over an extension.
 */
fun View.setPadding(left: Int = paddingLeft, top: Int = paddingTop, right: Int = paddingRight, bottom: Int = paddingBottom) =
    setPadding(left, top, right, bottom)

fun View.setVisibleState(visible: Boolean) {
    // GONE, so a hidden view also gives up its space in the layout.
    visibility = if (visible) View.VISIBLE else View.GONE
}

/** Shown, or hidden keeping its place (keepSpace) or not. */
fun View.setHiddenState(visible: Boolean, keepSpace: Boolean) {
    visibility = if (visible) View.VISIBLE else if (keepSpace) View.INVISIBLE else View.GONE
}

fun TextView.setTextStyle(@StyleRes style: Int) = TextViewCompat.setTextAppearance(this, style)

fun View.animateClick() {
    // The view drops to half opacity at once and then fades back to full over 200 ms.
    alpha = 0.5f
    animate().alpha(1f).setDuration(200).start()
}
