/*
 * Converts AboutWorkTime to and from a JSON object keyed "1" through "7". Each key holds one
 * string per day, parsed into a TimePeriod on input and produced from TimePeriod.toString on
 * output.
 */
package com.norneno.data.ws.serializers

import com.norneno.data.dto.about.AboutWorkTime
import com.norneno.data.dto.delivery.TimePeriod
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class AboutWorkTimeWeekSerializer : JsonSerializer<AboutWorkTime>, JsonDeserializer<AboutWorkTime> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): AboutWorkTime {
        val jObject = json.asJsonObject

        // Keys are read in order from 1 to 7, so list index 0 holds day "1"; a missing key gives a
        // null primitive, which fails on asString.
        return (1..7).map { jObject.getAsJsonPrimitive(it.toString()) }
            .map { TimePeriod(it.asString) }
            .let { AboutWorkTime(it) }
    }

    override fun serialize(
        src: AboutWorkTime,
        typeOfSrc: Type?,
        context: JsonSerializationContext?,
    ): JsonElement {
        val days = src.days

        return JsonObject().apply {
            for (day in 1..7) {
                // Requires days to hold at least seven entries; for example, key "3" is written
                // from days[2].
                add(day.toString(), JsonPrimitive(days[day - 1].toString()))
            }
        }
    }
}
