/*
 * Lists the genders the JSON can carry, "man" and "woman", each paired with a string resource used
 * as its hint.
 */
package com.norneno.data.dto

import com.NorneNo.BratskDonYapon.R
import com.google.gson.annotations.SerializedName

enum class Gender(private val hintRes: Int){
    @SerializedName("man")
    MAN(R.string.gender_man),
    @SerializedName("woman")
    WOMAN(R.string.gender_woman)
    ;

    fun getHintRes() = hintRes
}
