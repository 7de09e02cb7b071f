package util

import android.os.Parcel

object ParcelUtils {
    /** Writes the constant's name, or null. */
    fun writeEnum(parcel: Parcel, value: Enum<*>?) = parcel.writeString(value?.name)
}
