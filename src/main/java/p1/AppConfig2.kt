package p1

import com.norneno.data.dto.settings.RegionalSettings
import prefs.AppContext
import prefs.AppSettings

object AppConfig2 {
    private const val PUSH_TOKEN = "push_token"

    private val prefs get() = AppContext.prefs("app_config")

    fun getRegionalSettings(): RegionalSettings? = AppSettings.getRegionalSettings()

    fun getPushToken(): String? = prefs.getString(PUSH_TOKEN, null)

    fun setPushToken(token: String?) = prefs.edit().putString(PUSH_TOKEN, token).apply()
}
