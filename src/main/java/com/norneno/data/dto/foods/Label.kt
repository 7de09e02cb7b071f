/*
 * Describes an item label with an id, a name and text and background colours kept as hex strings
 * without the leading "#", converted to Android colour ints on demand and carried through a
 * Parcel.
 */
package com.norneno.data.dto.foods

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Label(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("text_color") private val textColor: String,
    @SerializedName("background_color") private val bgColor: String,
) : Serializable, Parcelable, Cloneable {
    // PARCELABLE
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    val bgColorInt: Int
        get() {
            // A "#" is prepended, e.g. "FF0000" becomes "#FF0000"; there is no fallback here, so
            // an unparseable value throws IllegalArgumentException.
            return Color.parseColor("#$bgColor")
        }
    val textColorInt: Int
        get() {
            return try {
                // A colour that cannot be parsed falls back to white.
                Color.parseColor("#$textColor")
            } catch (e: IllegalArgumentException) {
                Color.parseColor("#FFFFFF")
            }
        }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the Parcel constructor's read order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(textColor)
        parcel.writeString(bgColor)
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Label {
        // A shallow copy is enough because every field is an immutable val.
        return super.clone() as Label
    }

    companion object CREATOR : Parcelable.Creator<Label> {
        override fun createFromParcel(parcel: Parcel): Label {
            return Label(parcel)
        }

        override fun newArray(size: Int): Array<Label?> {
            return arrayOfNulls(size)
        }
    }
}
