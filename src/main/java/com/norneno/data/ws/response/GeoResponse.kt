package com.norneno.data.ws.response

/**
 * A geocoder's answer as Gson parses it: maps, lists, strings, numbers.
 */
class GeoResponse(data: Any) : ForeignResponse<Any>(data)
