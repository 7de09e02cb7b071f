package com.norneno.data.dto

import com.google.gson.annotations.SerializedName

/**
 * What every item of the branch catalogue carries: id, name and whether it is shown.
 */
open class BaseNomenclature {
    @SerializedName("id")
    var id: Int = 0

    @SerializedName("name")
    var name: String = ""

    /**
     * Defaults to shown when the server leaves the field out.
     */
    @SerializedName("visible")
    var visible: Boolean = true

    fun isItVisible(): Boolean = visible
}
