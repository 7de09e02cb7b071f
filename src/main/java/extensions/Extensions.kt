package extensions

import android.content.Context
import android.icu.text.PluralRules
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.DimenRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import java.math.BigDecimal
import l2.getThemeColor
import l2.screenType
import prefs.AppSession
import utils.ResourceText

/** The child of that id, found on first use; T may be an interface the view implements. */
@Suppress("UNCHECKED_CAST")
fun <T> View.bindView(@IdRes id: Int): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) { findViewById<View>(id) as T }

/**
 * Throws on first use, not when bound, if no child has the id.
 */
fun <T : View> View.findView(@IdRes id: Int): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) { findViewById<T>(id)!! }

fun View.show() {
    visibility = View.VISIBLE
}

fun View.makeVisible() = show()

fun View.makeGone() {
    visibility = View.GONE
}

/**
 * INVISIBLE counts as not visible, the same as GONE.
 */
fun View.isViewVisible(): Boolean = visibility == View.VISIBLE

fun View.resString(@StringRes id: Int): String = context.getString(id)

/**
 * The string for that quantity: the sibling of id named for the quantity's plural category in
 * the device's language (plurals_days_one, plurals_days_few ...), else id itself.
 */
fun View.resPlurals(@StringRes id: Int, quantity: Int, vararg args: Any): String {
    // The category name comes from the locale's plural rules. In English, 1 gives "one" and 3
    // gives "other"; in Russian, 3 gives "few".
    val category = PluralRules.forLocale(resources.configuration.locales[0]).select(quantity.toDouble())
    // Everything after the last '_' is replaced: plurals_days_one becomes plurals_days_few. A name
    // with no '_' is kept whole, so days becomes days_few.
    val name = resources.getResourceEntryName(id).substringBeforeLast('_') + "_" + category
    val plural = resources.getIdentifier(name, "string", context.packageName)
    // 0 means no such string exists, so id itself is used.
    return resources.getString(if (plural != 0) plural else id, *args)
}

fun Context.color(@AttrRes attr: Int): Int = getThemeColor(attr)

fun Context.dimensionPixelSize(@DimenRes id: Int): Int = resources.getDimensionPixelSize(id)

/** Columns of the menu grid. */
fun Context.gridSpanCount(): Int = screenType()

fun Collection<*>?.hasItems(): Boolean = !isNullOrEmpty()

fun Collection<*>?.hasNoItems(): Boolean = isNullOrEmpty()

fun RecyclerView.Adapter<*>.isAdapterEmpty(): Boolean = itemCount == 0

/** The string resource of this name in the device's language, else the text itself. */
fun String.localized(): String = ResourceText.getLocalizedString(this).ifEmpty { this }

/** Rounded as the session rounds sums. */
fun Double.roundPrice(): Double =
    BigDecimal(toString()).setScale(AppSession.roundingScale(), AppSession.roundingMode()).toDouble()

/**
 * null when the bar is not in a CoordinatorLayout or has a different behavior.
 */
fun AppBarLayout.appBarBehavior(): AppBarLayout.Behavior? =
    (layoutParams as? CoordinatorLayout.LayoutParams)?.behavior as? AppBarLayout.Behavior
