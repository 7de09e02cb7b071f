package com.norneno.data.ws.response

/**
 * The ids of the offers that hold for the action.
 */
class OffersIdsResponse : BaseResponse<List<String>>()
