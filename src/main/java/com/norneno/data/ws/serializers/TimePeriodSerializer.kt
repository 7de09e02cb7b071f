/*
 * Maps TimePeriod to and from a single JSON string, using the TimePeriod string constructor for
 * parsing and toString for output. The two must agree for a value to round-trip.
 */
package com.norneno.data.ws.serializers

import com.norneno.data.dto.delivery.TimePeriod
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class TimePeriodSerializer : JsonSerializer<TimePeriod>, JsonDeserializer<TimePeriod> {
    /**
     * Input that is not a primitive throws from asString; nothing is caught here.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?) =
        TimePeriod(json.asString)

    override fun serialize(timePeriod: TimePeriod, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement =
        JsonPrimitive(timePeriod.toString())
}
