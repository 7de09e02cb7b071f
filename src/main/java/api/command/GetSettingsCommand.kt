package api.command

import app.api.ResponseHandler
import prefs.AppConfig
import app.session.ThemeManager
import com.norneno.data.ws.response.SettingsResponse
import com.google.gson.JsonObject
import java.io.IOException

/**
 * Command to fetch application settings from the server.
 * Updates the app's theme, analytics settings and options
 * when settings are retrieved successfully.
 */
class GetSettingsCommand : BaseCommand<SettingsResponse>(SettingsResponse::class.java) {

    /**
     * Generates a cache key for the settings command.
     * This ensures each branch/city combination has its own cached settings.
     */
    override val cacheKey: String
        get() = "settings_getBranchId_" + getBranchId() + buildCacheKey()

    /**
     * Executes the command by sending a request to retrieve application settings.
     * On successful response, updates the app's theme settings including colors.
     * If the response is cached or has an error, applies the existing theme.
     */
    @Throws(IOException::class)
    override fun execute(): SettingsResponse {
        // Only the timestamp is sent; branch and city appear in the cache key but not in the
        // request.
        val params = JsonObject().apply {
            addProperty("timestamp", getTimestamp())
        }

        val httpRequest = getSettingsApi().getSettings(params)
        val response = httpRequest.execute()
        // A cached or error result still comes back here; it is not thrown.
        val settingsRequest = ResponseHandler.handleApiResponse(response, SettingsResponse::class.java)

        // Cached or failed results leave the stored configuration untouched and only reapply the
        // current theme.
        if (settingsRequest.isCache || settingsRequest.isError) {
            // If response is from cache or has error, apply existing theme
            ThemeManager.applyTheme()
        } else {
            // Update app configuration with new settings
            AppConfig.setTheme(settingsRequest.settings?.theme)
            // Null settings clear these values, because null is passed through unchanged.
            AppConfig.setAnalyticsSettings(settingsRequest.settings?.analyticsSettings)
            AppConfig.setOptions(settingsRequest.settings?.options)

            // Capture main color before/after to detect changes
            val beforeColor = AppConfig.getMainColor()
            val afterColor = settingsRequest.settings?.theme?.colorScheme?.mainColor

            // Set the main color
            AppConfig.setMainColor(afterColor, false)

            // Update theme settings and apply if color changed
            val autoChangeTheme = settingsRequest.settings?.theme?.autoChangeTheme ?: false
            // A missing autoChangeTheme flag is treated as false.
            ThemeManager.setAutoChangeTheme(autoChangeTheme)
            ThemeManager.setThemeName(settingsRequest.settings?.theme?.themeName)

            // Recreate theme if a new color differs, otherwise just apply it
            if (afterColor != null && beforeColor != afterColor) {
                ThemeManager.recreateTheme()
            } else {
                ThemeManager.applyTheme()
            }
        }

        return settingsRequest
    }
}
