package request

import com.google.gson.JsonObject

/** A request's JSON body. */
typealias JsonParams = JsonObject

/**
 * Same as putNumber; neither one rounds, so a Double passed here keeps its fraction.
 */
fun JsonParams.putInt(name: String, value: Number) = addProperty(name, value)

fun JsonParams.putNumber(name: String, value: Number) = addProperty(name, value)

/** null is written as JSON null. */
fun JsonParams.putString(name: String, value: String?) = addProperty(name, value)
