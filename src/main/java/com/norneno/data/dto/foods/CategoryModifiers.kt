/*
 * A modifier group whose copies and parcels are made by a JSON round trip through one shared Gson.
 * Equality looks only at id and the modifier list.
 */
package com.norneno.data.dto.foods

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * A plain Gson without the app's serializers. clone, writeToParcel and createFromParcel all use
 * it.
 */
private val gson = Gson()

/**
 * A group of modifiers of which at least minCount and at most maxCount may be chosen in all;
 * parcelled and cloned as its JSON, chosen counts included.
 */
class CategoryModifiers : Parcelable {
    @SerializedName("id")
    var id: Int = 0

    @SerializedName("name")
    var name: String = ""

    @SerializedName("min_count")
    var minCount: Int = 0

    @SerializedName("max_count")
    var maxCount: Int = 0

    @SerializedName("modifiers")
    var modifiers: List<Modifier>? = null

    val isRequired: Boolean
        get() = minCount > 0

    // Gives a deep copy, so changing the chosen counts of the copy's modifiers leaves the original
    // alone.
    fun clone(): CategoryModifiers = gson.fromJson(gson.toJson(this), CategoryModifiers::class.java)

    // Name, minCount and maxCount are ignored. Modifiers are compared one by one by id and count,
    // so groups that differ only in chosen counts are unequal.
    override fun equals(other: Any?): Boolean = other is CategoryModifiers && other.id == id && other.modifiers == modifiers

    // Uses the same fields as equals; a null modifier list hashes to 0.
    override fun hashCode(): Int = 31 * id + modifiers.hashCode()

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(gson.toJson(this))
    }

    companion object CREATOR : Parcelable.Creator<CategoryModifiers> {
        /**
         * Reads back the single JSON string that writeToParcel wrote.
         */
        override fun createFromParcel(parcel: Parcel): CategoryModifiers =
            gson.fromJson(parcel.readString(), CategoryModifiers::class.java)

        override fun newArray(size: Int): Array<CategoryModifiers?> = arrayOfNulls(size)
    }
}
