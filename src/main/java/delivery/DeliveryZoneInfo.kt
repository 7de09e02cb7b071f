package delivery

import prefs.AppSession
import prefs.AppSettings

/**
 * The delivery terms of the chosen branch, from its branch data.
 */
object DeliveryZoneInfo {
    /**
     * Read on each call, so changed regional settings apply at once.
     */
    private val info get() = AppSettings.getRegionalSettings()?.info

    fun workTime(): String = todayHours(AppSession.getSelectedBranch()?.workTime)

    /** Minutes to deliver an order; 0 when the branch data don't say. */
    fun deliveryTime(): Int = info?.deliveryTime ?: 0

    /**
     * 0.0 when unknown, so no minimum applies.
     */
    fun minimalOrder(): Double = info?.minimalOrder ?: 0.0

    fun deliveryPrice(): Double = info?.deliveryPrice ?: 0.0

    /**
     * A missing price reads as 0.0, so unknown delivery counts as free.
     */
    fun isFreeDelivery(): Boolean = deliveryPrice() <= 0.0
}
