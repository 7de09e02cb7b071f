/*
 * Reads a JSON object mapping network names to link strings into SocialNetwork's map. It writes
 * that map back out as the same flat object.
 */
package com.norneno.data.ws.serializers

import com.norneno.data.dto.about.SocialNetwork
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class SocialNetworkSerializer : JsonSerializer<SocialNetwork>, JsonDeserializer<SocialNetwork> {
    /**
     * Any JSON array, whatever it contains, yields a SocialNetwork with a null map instead of an
     * error; a non-string value in an object throws from asString.
     */
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): SocialNetwork =
        if (json is JsonArray) SocialNetwork(null)
        else json.asJsonObject.entrySet()
            .associateTo(HashMap()) { it.key to it.value.asString }
            .let { SocialNetwork(it) }

    override fun serialize(
        src: SocialNetwork,
        typeOfSrc: Type?,
        context: JsonSerializationContext?,
    ): JsonElement =
        JsonObject().apply {
            // A null map produces an empty object.
            src.socialNetworks?.let {
                for ((network, link) in it) {
                    add(network, JsonPrimitive(link))
                }
            }
        }
}
