/*
 * The chat setting, which is only an enable flag read from "enable".
 */
package com.norneno.data.dto.chat

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Chat(
    @SerializedName("enable") val enable: Boolean,
) : Serializable
