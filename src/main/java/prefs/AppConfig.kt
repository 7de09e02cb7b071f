package prefs

import app.session.ThemeManager
import com.norneno.data.dto.settings.AnalyticsSettings
import com.norneno.data.dto.settings.OptionsSettings
import com.norneno.data.dto.settings.ThemeSettings
import com.norneno.data.ws.response.GeocodingProtocolResponse
import j6.ImageSettings

/**
 * The app's configuration: where its servers are, the client's UUID, and what the settings and
 * the geocoding protocol gave.
 */
object AppConfig {
    private const val BASE_URL = "base_url"
    private const val SETTINGS_URL = "settings_url"
    private const val CLIENT_UUID = "client_uuid"
    private const val GEOCODING_PROTOCOL = "geocoding_protocol"
    private const val THEME = "theme"
    private const val ANALYTICS = "analytics"
    private const val OPTIONS = "options"
    private const val MAIN_COLOR = "main_color"
    private const val VERSION_CODE = "version_code"
    private const val DATA_VERSION = "data_version"
    private const val APP_STARTED = "app_started"
    private const val STATE_RESTORED = "state_restored"

    /**
     * A getter, so each use asks AppContext; its lateinit context must be set first or this
     * throws.
     */
    private val prefs get() = AppContext.prefs("app_config")

    /**
     * The object itself, for callers that want an instance.
     */
    val instance: AppConfig get() = this

    /** The app API's base URL; a run may point it elsewhere, e.g. http:// through a proxy. */
    fun getBaseUrl(): String = prefs.getString(BASE_URL, null) ?: "https://backend.example/"

    /**
     * null removes the stored URL, and getBaseUrl falls back to the default.
     */
    fun setBaseUrl(url: String?) = prefs.edit().putString(BASE_URL, url).apply()

    /** The settings API's base URL. */
    fun getSettingsUrl(): String = prefs.getString(SETTINGS_URL, null) ?: "https://backend-dev.example/"

    fun setSettingsUrl(url: String?) = prefs.edit().putString(SETTINGS_URL, url).apply()

    /**
     * null until setClientUuid stores one.
     */
    fun getClientUuid(): String? = prefs.getString(CLIENT_UUID, null)

    fun setClientUuid(uuid: String) = prefs.edit().putString(CLIENT_UUID, uuid).apply()

    fun geocodingProtocol(): GeocodingProtocolResponse.Data? =
        prefs.getJson(GEOCODING_PROTOCOL, GeocodingProtocolResponse.Data::class.java)

    /**
     * Stored as JSON; null removes it, and the reverse and search getters then give null.
     */
    fun setGeocodingProtocol(protocol: GeocodingProtocolResponse.Data?) = prefs.putJson(GEOCODING_PROTOCOL, protocol)

    /**
     * null when no protocol is stored or it has no reverse part; the search getters work the same
     * way.
     */
    fun reverseUrl(): String? = geocodingProtocol()?.reverse?.url

    fun reverseHeaders(): Map<String, String>? = geocodingProtocol()?.reverse?.headers

    fun searchUrl(): String? = geocodingProtocol()?.search?.url

    fun searchHeaders(): Map<String, String>? = geocodingProtocol()?.search?.headers

    /**
     * Stored as JSON; null removes the stored theme.
     */
    fun setTheme(theme: ThemeSettings?) = prefs.putJson(THEME, theme)

    fun setAnalyticsSettings(settings: AnalyticsSettings?) = prefs.putJson(ANALYTICS, settings)

    fun setOptions(options: OptionsSettings?) = prefs.putJson(OPTIONS, options)

    /**
     * Parsed from JSON on each call, so a value stored through setOptions shows at once.
     */
    fun getOptions(): OptionsSettings? = prefs.getJson(OPTIONS, OptionsSettings::class.java)

    /** Height to width of the food images. */
    fun defaultRatio(): Float = ImageSettings.AspectRatio.DEFAULT_MOBILE_APPS_FLOAT.value()

    /** Whether a category lists its own foods before its subcategories, as the settings' options say. */
    fun isChildrenFirst(): Boolean = prefs.getJson(OPTIONS, OptionsSettings::class.java)?.childrenFirst == true

    /** Whether a saved address's filled fields stay editable in the address form; no setting limits it. */
    fun isInputEditable(): Boolean = true

    /**
     * null until a colour is stored.
     */
    fun getMainColor(): String? = prefs.getString(MAIN_COLOR, null)

    /** With recreate the theme is recreated at once to take the colour. */
    fun setMainColor(color: String?, recreate: Boolean) {
        // apply() updates the in-memory values at once, so anything that reads the colour during
        // recreateTheme already sees the new one.
        prefs.edit().putString(MAIN_COLOR, color).apply()
        if (recreate) ThemeManager.recreateTheme()
    }

    /** The version code and data version of the last start, 0 before the first. */
    fun getSavedVersionCode(): Int = prefs.getInt(VERSION_CODE, 0)

    /**
     * Read back by getSavedVersionCode; it stays 0 until this is first called.
     */
    fun setSavedVersionCode(code: Int) = prefs.edit().putInt(VERSION_CODE, code).apply()

    fun getSavedDataVersion(): Int = prefs.getInt(DATA_VERSION, 0)

    fun setSavedDataVersion(version: Int) = prefs.edit().putInt(DATA_VERSION, version).apply()

    fun setAppStarted(started: Boolean) = prefs.edit().putBoolean(APP_STARTED, started).apply()

    fun setStateRestored(restored: Boolean) = prefs.edit().putBoolean(STATE_RESTORED, restored).apply()
}
