package com.norneno.domain.exception

/** An error the app has no name for; the message is the server's error code. */
class UnknownException(code: String) : Exception(code)
