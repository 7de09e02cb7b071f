package com.norneno.data.ws.response

/**
 * The ids of the client's favourite foods.
 */
class FavoriteResponse : BaseResponse<List<Int>>()
