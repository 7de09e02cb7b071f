/*
 * Server answer whose inherited data field holds a list of Order.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.history.Order

class OrderHistoryResponse : BaseResponse<List<Order>>()
