/*
 * Describes a validation error for a person's name, date of birth and gender, carried in JSON and
 * passed between components as a Parcelable. writeToParcel writes name, then date of birth, then
 * gender. The Parcel constructor must read them back in that same order. The gender is written
 * through ParcelUtils and read back as a string by readGender.
 */
package com.norneno.data.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import util.ParcelUtils

data class FieldError(
    @SerializedName("name") val name: String?,
    @SerializedName("date_of_birth") val dateOfBirth: String?,
    @SerializedName("gender") val gender: Gender?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(dateOfBirth)
        // The parcel constructor reads this field last, so it must stay the last value written.
        ParcelUtils.writeEnum(parcel, gender)
    }

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        readGender(parcel)
    )

    companion object CREATOR : Parcelable.Creator<FieldError> {
        // An unknown or missing value yields no gender
        private fun readGender(parcel: Parcel): Gender? {
            return try {
                // A null string becomes "", and valueOf("") throws, so the result is null rather
                // than a crash.
                Gender.valueOf(parcel.readString() ?: "")
            } catch (e: Exception) {
                null
            }
        }

        override fun createFromParcel(parcel: Parcel): FieldError {
            return FieldError(parcel)
        }

        override fun newArray(size: Int): Array<FieldError?> {
            return arrayOfNulls(size)
        }
    }
}
