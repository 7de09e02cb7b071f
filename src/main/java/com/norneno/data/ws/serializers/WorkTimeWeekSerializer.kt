/*
 * Converts WorkTime to and from a JSON object with two optional sections. "splitted" holds seven
 * day objects, each with a "times" array of period strings, and "glued" holds seven single period
 * strings. Each section is read on its own and becomes an empty list when it is absent or not an
 * object. On output, a section is written only when its list has exactly seven entries.
 */
package com.norneno.data.ws.serializers

import com.norneno.data.dto.delivery.TimePeriod
import com.norneno.data.dto.delivery.WorkTime
import com.norneno.data.dto.delivery.WorkTimeDay
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class WorkTimeWeekSerializer : JsonSerializer<WorkTime>, JsonDeserializer<WorkTime> {
    /**
     * A day with no "times" array gets a single TimePeriod built from "-".
     */
    private fun parseWorkTimeDay(jsonObject: JsonObject): WorkTimeDay {
        val times = jsonObject.getAsJsonArray("times")

        val timePeriodList = if (times != null) (0 until times.size()).map {
            TimePeriod(times[it].asString)
        }
        else
            arrayListOf(TimePeriod("-"))

        return WorkTimeDay(timePeriodList)
    }

    private fun serializeDay(day: WorkTimeDay): JsonObject {
        val periods = day.periods
        val times = JsonArray()

        periods.map { it.toString() }
            .map { JsonPrimitive(it) }
            .forEach {
                times.add(it)
            }

        return JsonObject().apply {
            add("times", times)
        }
    }


    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): WorkTime {
        val jObject = json.asJsonObject

        // getAsJsonObject throws ClassCastException when the value is not an object, and that is
        // caught here; a missing key simply gives null.
        val splitted = try {
            jObject.getAsJsonObject("splitted")
        } catch (e: Exception) {
            null
        }
        // Once "splitted" exists, every key from "1" to "7" must be an object; a missing day
        // passes null into parseWorkTimeDay, which throws outside any try.
        val splittedWeek = splitted?.let {
            (1..7).map { splitted.getAsJsonObject(it.toString()) }
                .map { parseWorkTimeDay(it) }
        } ?: emptyList()

        val glued = try {
            jObject.getAsJsonObject("glued")
        } catch (e: Exception) {
            null
        }
        val gluedWeek = glued?.let {
            (1..7).map {
                // A missing glued day gives a null primitive and throws; this is not caught.
                TimePeriod(glued.getAsJsonPrimitive(it.toString()).asString)
            }
        } ?: emptyList()

        return WorkTime(splittedWeek, gluedWeek)
    }

    override fun serialize(src: WorkTime, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        val days = src.days
        val daysGlued = src.daysGlued
        val jBody = JsonObject()

        // Any size other than 7 leaves out "splitted" entirely; for example, a six-day list writes
        // nothing for that section.
        when (days.size) {
            //7 дней
            7 -> JsonObject().apply {
                for (day in 1..7) {
                    add(day.toString(), serializeDay(days[day - 1]))
                }
            }.let {
                jBody.add("splitted", it)
            }
        }

        when {
            //7 дней
            daysGlued.size == 7 -> JsonObject().apply {
                for (day in 1..7) {
                    val period = daysGlued[day - 1]
                    // Keys are 1-based, so daysGlued[0] becomes key "1".
                    addProperty(day.toString(), period.toString())
                }
            }.let { jBody.add("glued", it) }
        }

        return jBody
    }
}
