/*
 * Null-safe accessors over a possibly null PreOrderSettings: the flag checks give false for a null
 * receiver, and the limit getters pick the pickup or delivery limit by isPickup.
 */
package com.norneno.data.dto.settings

import delivery.DeliveryZoneInfo
import delivery.PickupInfo

// A missing or zero limit falls back to the default minimum
fun PreOrderSettings?.getMinimumTimeMinutes(isPickup: Boolean): Int {
    return if (isPickup) {
        val minimum = this?.timeLimits?.pickupLimit?.minimumMinutes ?: 0
        // A configured 45 is returned unchanged, while 0 or null calls PickupInfo.pickupTime().
        if (minimum != 0) minimum else PickupInfo.pickupTime()
    } else {
        val minimum = this?.timeLimits?.deliveryLimit?.minimumMinutes ?: 0
        if (minimum != 0) minimum else DeliveryZoneInfo.deliveryTime()
    }
}

/**
 * Unlike the minimum there is no fallback, so a missing maximum comes back as 0.
 */
fun PreOrderSettings?.getMaximumTimeDays(isPickup: Boolean): Int {
    return if (isPickup) {
        this?.timeLimits?.pickupLimit?.maximumDays ?: 0
    } else {
        this?.timeLimits?.deliveryLimit?.maximumDays ?: 0
    }
}

fun PreOrderSettings?.isEnable(): Boolean {
    return this?.enable == true
}

fun PreOrderSettings?.isOnlyWork(): Boolean {
    return this?.isOnlyWorkTime == true
}

fun PreOrderSettings?.isAlways(): Boolean {
    return this?.isAlways == true
}
