package com.norneno.data.ws.response

import com.norneno.data.dto.history.Order

/**
 * The client's orders that wait for feedback.
 */
class OrderFeedBackResponse : BaseResponse<List<Order>>()
