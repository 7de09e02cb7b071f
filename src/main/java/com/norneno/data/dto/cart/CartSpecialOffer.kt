package com.norneno.data.dto.cart

import android.os.Parcel
import android.os.Parcelable

/**
 * A special offer applied to a food parameter: discountAmount percent off its cost; with
 * showInOldPrice the undiscounted cost is shown struck through.
 */
data class CartSpecialOffer(
    val id: Int,
    val discountAmount: Double,
    val showInOldPrice: Boolean,
) : Parcelable {

    /**
     * A data-class copy. Every field is a value, so nothing is shared.
     */
    fun clone(): CartSpecialOffer = copy()

    override fun describeContents(): Int = 0

    /**
     * The order must match createFromParcel: id, discountAmount, then the flag as 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeDouble(discountAmount)
        parcel.writeInt(if (showInOldPrice) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<CartSpecialOffer> {
        override fun createFromParcel(parcel: Parcel) =
            CartSpecialOffer(parcel.readInt(), parcel.readDouble(), parcel.readInt() == 1)

        override fun newArray(size: Int): Array<CartSpecialOffer?> = arrayOfNulls(size)
    }
}
