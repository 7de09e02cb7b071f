/*
 * Maps a JSON string to a PersonalFields value through correlatePersonalFields after lowercasing
 * it. On output it writes an object with a "field" property, which is a different shape from the
 * one it reads.
 */
package com.norneno.data.ws.serializers

import com.norneno.data.dto.PersonalFields
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.util.Locale

class PersonalFieldsSerializer : JsonSerializer<PersonalFields?>, JsonDeserializer<PersonalFields> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): PersonalFields? {
        // Locale.ROOT keeps the lowercasing independent of the device locale; a null json passes
        // null on to correlatePersonalFields.
        val field = json?.asString?.lowercase(Locale.ROOT)
        return PersonalFields.correlatePersonalFields(field)
    }

    override fun serialize(
        src: PersonalFields?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?,
    ): JsonElement {
        return JsonObject().apply {
            // Writes the name as is, not lowercased, and a null source gives a "field" entry set
            // to JSON null.
            addProperty("field", src?.name)
        }
    }
}
