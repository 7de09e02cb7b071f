package com.norneno.data.ws.response

/**
 * Interface texts by key, in the language of the request.
 */
class TranslateResponse : BaseResponse<Map<String, String>>()
