/*
 * Holds up to three image URLs or paths for the portrait, landscape and original variants, which
 * can be sent through a Parcel in that order.
 */
package com.norneno.data.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Image(
    @SerializedName("portrait")
    val portrait: String? = null,
    @SerializedName("landscape")
    val landscape: String? = null,
    @SerializedName("original")
    val original: String? = null
    ) : Parcelable {

    /**
     * A null field is read back as "", so after a parcel round trip a missing image is "" rather
     * than null.
     */
    constructor(
        parcel: Parcel
    ) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(portrait)
        parcel.writeString(landscape)
        parcel.writeString(original)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The original is preferred, then the portrait, then the landscape; for example, original ""
     * with portrait "p.jpg" gives "p.jpg". Because isNullOrEmpty is used, "" values from a parcel
     * are skipped in the same way as null.
     */
    fun getOriginalImage(): String? = when {
        !original.isNullOrEmpty() -> original
        !portrait.isNullOrEmpty() -> portrait
        else -> landscape
    }

    companion object CREATOR : Parcelable.Creator<Image> {
        override fun createFromParcel(parcel: Parcel): Image {
            return Image(parcel)
        }

        override fun newArray(size: Int): Array<Image?> {
            return arrayOfNulls(size)
        }
    }
}
