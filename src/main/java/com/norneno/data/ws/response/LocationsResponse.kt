/*
 * Server answer whose data holds a list of City, each with its branches.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.locations.City

class LocationsResponse : BaseResponse<List<City>>()
