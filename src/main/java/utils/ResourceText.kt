package utils

import prefs.AppContext

object ResourceText {
    /** The string resource of that name in the device's language, "" when there is none. */
    fun getLocalizedString(name: String): String {
        val context = AppContext.context
        val id = context.resources.getIdentifier(name, "string", context.packageName)
        return if (id == 0) "" else context.getString(id)
    }
}
