/*
 * Builds FBSettings from the "id" and "name" strings of a JSON object, and returns null for any
 * input that is not an object.
 */
package com.norneno.data.ws.serializers

import com.norneno.data.dto.settings.FBSettings
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

class FBSettingsSerializer : JsonDeserializer<FBSettings?> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): FBSettings? {
        if (json !is JsonObject) return null
        // A missing key yields a null primitive, which throws instead of returning null.
        val id = json.getAsJsonPrimitive("id").asString
        // The "name" value is passed as the second constructor argument, held here as token.
        val token = json.getAsJsonPrimitive("name").asString

        return FBSettings(id, token)
    }
}
