/*
 * Maps the settings reply, whose payload has options, theme and analytics sections; settings
 * exposes the nested Data as is, and it is null when the payload is absent.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.settings.AnalyticsSettings
import com.norneno.data.dto.settings.OptionsSettings
import com.norneno.data.dto.settings.ThemeSettings
import com.google.gson.annotations.SerializedName

class SettingsResponse : BaseResponse<SettingsResponse.Data?>() {
    val settings: Data?
        get() = data

    class Data {
        @SerializedName("options")
        var options: OptionsSettings? = null

        @SerializedName("theme")
        var theme: ThemeSettings? = null

        /**
         * The JSON key "analytics" is stored in a field with a longer Kotlin name.
         */
        @SerializedName("analytics")
        var analyticsSettings: AnalyticsSettings? = null
    }
}
