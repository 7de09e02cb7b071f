package util

import com.google.gson.JsonObject

object JsonMapper {
    /**
     * The object's members as a map: strings, numbers and booleans as such, anything else as its
     * JSON element.
     */
    fun toMap(json: JsonObject): Map<String, Any> = json.entrySet().associate { (key, value) ->
        val primitive = if (value.isJsonPrimitive) value.asJsonPrimitive else null
        // The value for {"a":1,"b":true,"c":"x","d":null} is a Number, a Boolean, a String and the
        // JsonNull element. Numbers keep Gson's Number type.
        key to when {
            primitive == null -> value
            primitive.isNumber -> primitive.asNumber
            primitive.isBoolean -> primitive.asBoolean
            else -> primitive.asString
        }
    }
}
