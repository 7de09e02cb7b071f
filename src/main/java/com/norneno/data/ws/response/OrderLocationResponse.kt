package com.norneno.data.ws.response

import com.norneno.data.dto.geolocation.GeoCoordinates

/**
 * Where the courier of the order is.
 */
class OrderLocationResponse : BaseResponse<GeoCoordinates>()
