/*
 * Keeps one regional-settings object as JSON in its own preferences file, reached through
 * AppContext on each use; saving null removes it, and reading then gives null.
 */
package prefs

import com.norneno.data.dto.settings.RegionalSettings

/**
 * The settings that come with the branch data.
 */
object AppSettings {
    private const val REGIONAL_SETTINGS = "regional_settings"

    private val prefs get() = AppContext.prefs("app_settings")

    fun saveRegionalSettings(settings: RegionalSettings?) = prefs.putJson(REGIONAL_SETTINGS, settings)

    fun getRegionalSettings(): RegionalSettings? = prefs.getJson(REGIONAL_SETTINGS, RegionalSettings::class.java)
}
