/*
 * Gson-mapped feature flags, all nullable; categoryTabs and specialOffers default to null, so
 * Kotlin code may omit them when constructing it.
 */
package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName

data class OptionsSettings(
    @SerializedName("geolocation_mode") val geolocationMode: Boolean?,
    @SerializedName("captcha") val captchaEnabled: Boolean?,
    @SerializedName("dialog_delivery_method") val dialogDeliveryMethod: Boolean?,
    @SerializedName("client_authorization_required") val clientAuthorizationRequired: Boolean?,
    @SerializedName("children_first") val childrenFirst: Boolean?,
    @SerializedName("category_tabs") val categoryTabs: Boolean? = null,
    @SerializedName("special_offers") val specialOffers: Boolean? = null,
)
