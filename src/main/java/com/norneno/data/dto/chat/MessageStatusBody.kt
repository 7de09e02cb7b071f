/*
 * Request body that lists message ids under the key "messages_ids".
 */
package com.norneno.data.dto.chat

import com.google.gson.annotations.SerializedName

data class MessageStatusBody(
    @SerializedName("messages_ids") val messageIds: List<String>,
)
