/*
 * Server answer whose inherited data field holds a list of Address.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.address.Address

class AddressesResponse : BaseResponse<List<Address>>()
