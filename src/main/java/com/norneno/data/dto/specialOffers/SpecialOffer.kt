package com.norneno.data.dto.specialOffers

import com.norneno.data.dto.BaseNomenclature
import com.norneno.data.dto.Image
import com.google.gson.annotations.SerializedName

/**
 * A special offer: a discount of discountAmount percent on the food parameters it names.
 */
class SpecialOffer : BaseNomenclature() {
    @SerializedName("description")
    var description: String? = null

    @SerializedName("image")
    var image: Image? = null

    /**
     * A percentage: 10.0 means ten percent off. It stays 0.0 when the answer omits it.
     */
    @SerializedName("discount_amount")
    var discountAmount: Double = 0.0

    @SerializedName("show_in_old_price")
    var showInOldPrice: Boolean = false

    /**
     * Null, not empty, when the answer omits the ids.
     */
    @SerializedName("parameters_ids")
    var parametersIds: List<Int>? = null
}
