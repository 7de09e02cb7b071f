package com.norneno.data.dto.address

import com.norneno.data.dto.textdata.TextDataModelName
import com.google.gson.annotations.SerializedName

/**
 * A client's delivery address. id comes from the server; addressId names the address to update
 * and cityId the city of a new one. actionType ("add" or "update") is sent as the action, not in
 * the body.
 */
class Address {
    /**
     * Only the server sets this, so a new address has none.
     */
    @SerializedName("id") var id: Int? = null
    @SerializedName("address_id") var addressId: Int? = null
    @SerializedName("city_id") var cityId: Int? = null
    @SerializedName("name") var name: String? = null
    @SerializedName("type") var type: String? = null
    /**
     * Example for addressString: street "Lenina", house "5" and an empty flat give "Lenina, 5".
     */
    @SerializedName("street") var street: String? = null
    @SerializedName("house") var house: String? = null
    @SerializedName("flat") var flat: String? = null
    @SerializedName("entrance") var entrance: String? = null
    @SerializedName("floor") var floor: String? = null
    @SerializedName("comment") var comment: String? = null
    /**
     * The coordinates are not form fields, so getData and setData never touch them.
     */
    @SerializedName("latitude") var latitude: Double? = null
    @SerializedName("longitude") var longitude: Double? = null
    /**
     * Transient, so Gson neither writes nor reads it. After parsing it is always "add".
     */
    @Transient var actionType: String = "add"

    /**
     * Street, house and flat joined by commas, leaving out the empty ones.
     */
    val addressString: String
        get() = listOf(street, house, flat).filter { !it.isNullOrEmpty() }.joinToString(", ")

    /**
     * Returns null both for an empty field and for a name that is not an address field.
     */
    fun getData(modelName: TextDataModelName): String? = when (modelName) {
        TextDataModelName.ADDRESS_NAME -> name
        TextDataModelName.ADDRESS_TYPE -> type
        TextDataModelName.STREET -> street
        TextDataModelName.HOUSE -> house
        TextDataModelName.FLAT -> flat
        TextDataModelName.ENTRANCE -> entrance
        TextDataModelName.FLOOR -> floor
        TextDataModelName.COMMENT -> comment
        else -> null
    }

    /**
     * Fields that are not part of an address are ignored.
     */
    fun setData(modelName: TextDataModelName, value: String?) {
        // A null value clears the field.
        when (modelName) {
            TextDataModelName.ADDRESS_NAME -> name = value
            TextDataModelName.ADDRESS_TYPE -> type = value
            TextDataModelName.STREET -> street = value
            TextDataModelName.HOUSE -> house = value
            TextDataModelName.FLAT -> flat = value
            TextDataModelName.ENTRANCE -> entrance = value
            TextDataModelName.FLOOR -> floor = value
            TextDataModelName.COMMENT -> comment = value
            else -> Unit
        }
    }
}
