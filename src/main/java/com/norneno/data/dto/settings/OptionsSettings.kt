package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every flag is nullable, so a key missing from the payload leaves null rather than false.
 */
data class OptionsSettings(
    @c_2("geolocation_mode") val geolocationMode: Boolean?,
    @c_2("captcha") val captchaEnabled: Boolean?,
    @c_2("dialog_delivery_method") val dialogDeliveryMethod: Boolean?,
    @c_2("client_authorization_required") val clientAuthorizationRequired: Boolean?,
    @c_2("children_first") val childrenFirst: Boolean?,
    @c_2("category_tabs") val categoryTabs: Boolean? = null,
    @c_2("special_offers") val specialOffers: Boolean? = null,
)
