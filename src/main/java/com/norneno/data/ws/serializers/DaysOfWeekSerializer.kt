/*
 * Turns either a JSON array of day strings or an object whose values are day strings into
 * DaysOfWeek. It writes the value back out as a plain array.
 */
package com.norneno.data.ws.serializers

import com.norneno.data.dto.foods.DaysOfWeek
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class DaysOfWeekSerializer : JsonSerializer<DaysOfWeek?>, JsonDeserializer<DaysOfWeek> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): DaysOfWeek {
        val days = mutableListOf<String>()
        // An element that is not a string primitive throws, and the exception is caught here; days
        // collected before it are kept, so the result may be partial.
        try {
            if (json is JsonArray) {
                json.forEach {
                    it.asString?.also { day -> days.add(day) }
                }
            }
            // For an object, keys are dropped and only the values are kept, in entry order; input
            // that is neither an array nor an object gives an empty list.
            if (json is JsonObject) json.entrySet().forEach {
                it.value.asString?.also { day -> days.add(day) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return DaysOfWeek(days)
    }

    /**
     * A null source or a null days list serializes to an empty array.
     */
    override fun serialize(src: DaysOfWeek?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        val jDays = JsonArray()
        src?.days?.forEach {
            jDays.add(it)
        }
        return jDays
    }
}
