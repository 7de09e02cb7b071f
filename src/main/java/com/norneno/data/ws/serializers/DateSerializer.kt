/*
 * Converts Date to and from strings in the "yyyy-MM-dd HH:mm:ss" pattern, using the session time
 * zone in both directions.
 */
package com.norneno.data.ws.serializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.util.Date
import format.AppDateFormat
import prefs.AppSession

class DateSerializer : JsonSerializer<Date>, JsonDeserializer<Date> {
    /**
     * Built lazily, so the time zone is read from AppSession on first use and is not refreshed
     * afterwards for this instance.
     */
    private val formatter by lazy { AppDateFormat("yyyy-MM-dd HH:mm:ss").also { it.timeZone = AppSession.getTimeZone() } }

    /**
     * Any parse failure, or a null parse result, yields the current time instead of an error.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): Date = try {
        formatter.parse(json.asString) ?: Date()
    } catch (e: Exception) {
        Date()
    }

    override fun serialize(src: Date, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement =
        JsonPrimitive(formatter.format(src))
}
