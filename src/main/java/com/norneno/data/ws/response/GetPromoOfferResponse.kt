package com.norneno.data.ws.response

import com.norneno.data.dto.specialOffers.SpecialOffer

/**
 * The special offer that a promo code opens.
 */
class GetPromoOfferResponse : BaseResponse<SpecialOffer>()
