package com.norneno.data.dto.about

/**
 * Network name to link, e.g. "vk" to "https://vk.com/...".
 */
data class SocialNetwork(val socialNetworks: Map<String, String>?)
