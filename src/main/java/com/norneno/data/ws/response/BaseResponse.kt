/*
 * Generic envelope that Gson fills from a server reply: a typed data payload of type T sits beside
 * optional error, field-error, timestamp and system keys, and subclasses pick T and add accessors
 * over it.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.FieldError
import com.norneno.data.dto.ServerErrorDto
import com.google.gson.annotations.SerializedName

open class BaseResponse<T> {

    @SerializedName("data")
    var data: T? = null

    @SerializedName("error")
    var error: ServerErrorDto? = null

    @SerializedName("fields")
    var fieldError: FieldError? = null

    @SerializedName("timestamp")
    var timestamp: String? = null

    @SerializedName("system")
    var system: String? = null

    /**
     * A null timestamp gives 0, while a non-numeric string makes toLong throw
     * NumberFormatException.
     */
    fun getTimestampLong(): Long {
        return timestamp?.toLong() ?: 0
    }

    val isError: Boolean
        get() = error != null
    /**
     * Case-insensitive, so "CACHE" also counts; a null system gives false.
     */
    val isCache: Boolean
        get() = system.equals("cache", true)
}
