package app.session

import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatDelegate
import prefs.AppContext

/**
 * The app's theme as the settings give it: light or dark, or following the system.
 */
object ThemeManager {
    private const val AUTO_CHANGE = "auto_change_theme"
    private const val THEME_NAME = "theme_name"

    private val prefs get() = AppContext.prefs("theme")

    /**
     * Raised by recreateTheme: a screen made under a lower one recreates itself to take the new
     * colours.
     */
    @Volatile
    var themeVersion = 0
        private set

    fun setAutoChangeTheme(autoChange: Boolean) = prefs.edit().putBoolean(AUTO_CHANGE, autoChange).apply()

    fun setThemeName(themeName: String?) = prefs.edit().putString(THEME_NAME, themeName).apply()

    /**
     * Sets the night mode (on the main thread): the system's with auto change, dark for the "dark"
     * theme, else light.
     */
    fun applyTheme() {
        // Auto change wins over the stored name. Any name other than "dark", or none, gives light.
        val mode = when {
            prefs.getBoolean(AUTO_CHANGE, false) -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            prefs.getString(THEME_NAME, null) == "dark" -> AppCompatDelegate.MODE_NIGHT_YES
            else -> AppCompatDelegate.MODE_NIGHT_NO
        }
        // The mode is posted even when this runs on the main thread, so it changes after the
        // current work finishes, not inside this call.
        Handler(Looper.getMainLooper()).post { AppCompatDelegate.setDefaultNightMode(mode) }
    }

    fun recreateTheme() {
        // This is raised before applyTheme posts the mode, so the new value is already set when
        // the mode changes.
        themeVersion++
        applyTheme()
    }
}
