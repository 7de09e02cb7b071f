package com.norneno.data.dto.settings

/**
 * The Facebook app id and client token; the server sends the token under "name".
 */
data class FBSettings(val id: String, val token: String)
