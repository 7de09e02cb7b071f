package p1

import com.norneno.data.dto.settings.RegionalSettings
import prefs.AppConfig
import prefs.AppContext
import prefs.AppSettings

object AppConfig2 {
    private const val PUSH_TOKEN = "push_token"

    /**
     * The same "app_config" file as AppConfig, so PUSH_TOKEN must not match a key AppConfig uses.
     */
    private val prefs get() = AppContext.prefs("app_config")

    fun getRegionalSettings(): RegionalSettings? = AppSettings.getRegionalSettings()

    /** The name of the menu title's string resource. */
    fun menuTitle(): String = "menu_title"

    /** Category tabs over the menu, when the settings' options ask for them. */
    fun isCategoryTabsEnabled(): Boolean = AppConfig.getOptions()?.categoryTabs == true

    /** The special offers row, unless the settings' options turn it off. */
    fun isSpecialOffersEnabled(): Boolean = AppConfig.getOptions()?.specialOffers != false

    /** MainActivity shows its screens in one container, with no bottom navigation bar. */
    fun hasBottomNavigation(): Boolean = false

    /**
     * null until setPushToken stores a token.
     */
    fun getPushToken(): String? = prefs.getString(PUSH_TOKEN, null)

    /**
     * A null token removes the stored one, so getPushToken then gives null.
     */
    fun setPushToken(token: String?) = prefs.edit().putString(PUSH_TOKEN, token).apply()
}
