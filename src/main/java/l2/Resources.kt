/*
 * Context and resource helpers: theme colours read from attributes, dimension and dp conversions,
 * tablet detection and the food grid's column count, string lookups and AlertDialog shortcuts.
 * Several functions are aliases of one another. The receiver-less ones, toDimensionPixelSize and
 * toText, read resources through AppContext.context rather than a passed Context.
 */
package l2

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.NorneNo.BratskDonYapon.R
import prefs.AppContext

/** The colour that the theme gives the attribute. */
fun Context.getThemeColor(@AttrRes attr: Int): Int {
    val values = obtainStyledAttributes(intArrayOf(attr))
    // Index 0 gives the attribute's colour, or 0 (transparent) when the theme lacks it; recycle
    // runs only after the read.
    return values.getColor(0, 0).also { values.recycle() }
}

@JvmName("getThemeColorOf")
fun getThemeColor(context: Context, @AttrRes attr: Int): Int = context.getThemeColor(attr)

fun themeColor(context: Context, @AttrRes attr: Int): Int = context.getThemeColor(attr)

fun Context.colorAttr(@AttrRes attr: Int): Int = getThemeColor(attr)

fun Context.accentColor(): Int = getThemeColor(R.attr.colorAccent)

@JvmName("accentColorOf")
fun accentColor(context: Context): Int = context.accentColor()

fun getIconColor(context: Context): Int = context.accentColor()

fun dimenPixels(context: Context, @DimenRes id: Int): Int = context.resources.getDimensionPixelSize(id)

fun Int.toDimensionPixelSize(): Int = AppContext.context.resources.getDimensionPixelSize(this)

fun Context.dp(value: Int): Float = value * resources.displayMetrics.density

/**
 * Truncates, so 3 dp at density 1.5 gives 4 px (4.5 cut down).
 */
fun Context.toPx(dp: Int): Int = dp(dp).toInt()

fun Float.dpToPx(resources: Resources): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, resources.displayMetrics).toInt()

/**
 * Smallest width is the shorter side, so the result does not change on rotation.
 */
fun Context.isTablet(): Boolean = resources.configuration.smallestScreenWidthDp >= 600

@JvmName("isTabletOf")
fun isTablet(context: Context): Boolean = context.isTablet()

/** How many food cards stand in a row: 1 on phones, 2 on tablets, 3 on tablets in landscape. */
fun Context.screenType(): Int = when {
    // The tablet check comes first, so a phone in landscape still gets 1.
    !isTablet() -> 1
    resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE -> 3
    else -> 2
}

fun Int.toText(): String = AppContext.context.getString(this)

fun Int.toStringLazy(): String = toText()

fun Collection<*>?.isValid(): Boolean = !isNullOrEmpty()

fun Context.showDialog(@StringRes message: Int, init: AlertDialog.Builder.() -> Unit) {
    // init runs on the builder after the message is set, so it can add buttons before show.
    AlertDialog.Builder(this).setMessage(message).apply(init).show()
}

/** Shows the message with an OK button; onClose runs when the dialog goes. */
fun Context.showMessage(message: String?, onClose: () -> Unit) {
    // The OK button has no handler of its own; onClose runs on any dismissal, including back or a
    // tap outside.
    AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null)
        .setOnDismissListener { onClose() }.show()
}

fun Context.showMessageRes(@StringRes message: Int, onClose: () -> Unit) = showMessage(getString(message), onClose)

/**
 * The mask drops alpha: 0xFF112233 becomes #112233.
 */
object ColorFormatter {
    /** #RRGGBB, as CSS writes it. */
    fun toHex(color: Int): String = String.format("#%06X", color and 0xFFFFFF)
}
