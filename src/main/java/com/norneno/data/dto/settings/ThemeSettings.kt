package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName

/**
 * themeName is "light" or "dark"; with autoChangeTheme the app follows the system's night mode.
 */
data class ThemeSettings(
    @SerializedName("color_scheme") val colorScheme: ColorScheme?,
    @SerializedName("auto_change_theme") val autoChangeTheme: Boolean?,
    @SerializedName("theme_name") val themeName: String?,
) {
    /**
     * mainColor is a hex colour such as "#E53935".
     */
    data class ColorScheme(@SerializedName("main_color") val mainColor: String?)
}
