/*
 * Deserializes FieldError only from JSON objects, and gives null for arrays, primitives or JSON
 * null.
 */
package com.norneno.data.ws.serializers

import com.norneno.data.dto.FieldError
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

class FieldErrorSerializer : JsonDeserializer<FieldError?> {
    /**
     * A separate lenient Gson does the field mapping; it has no custom adapters registered, so
     * nested fields use default reflection and this deserializer is not re-entered.
     */
    private val gson = GsonBuilder().setLenient().create()

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): FieldError? = if (json !is JsonObject) null else
        gson.fromJson(json, typeOfT)
}
