package com.norneno.data.ws.response

/**
 * An answer from a server other than the app's, kept as parsed.
 */
open class ForeignResponse<T>(val data: T?)
