package utils

import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import prefs.AppContext

object ResourceText {
    /** The string resource of that name in the device's language, "" when there is none. */
    fun getLocalizedString(name: String): String {
        val context = AppContext.context
        // getIdentifier gives 0 when no string has that name, and the result is then "".
        val id = context.resources.getIdentifier(name, "string", context.packageName)
        return if (id == 0) "" else context.getString(id)
    }

    /**
     * All of these use AppContext.context, which must be set first.
     */
    fun getString(@StringRes id: Int): String = AppContext.context.getString(id)

    fun get(@StringRes id: Int): String = getString(id)

    /** The dimension in whole pixels. */
    fun getDimen(@DimenRes id: Int): Int = AppContext.context.resources.getDimensionPixelSize(id)
}
