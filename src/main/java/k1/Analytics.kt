package k1

/** The checkout's analytics events, written to the log. */
object Analytics {
    /**
     * Logged as "delivery_type pickup" or "delivery_type courier".
     */
    fun logDeliveryType(isPickup: Boolean) = Tracker.track("delivery_type " + if (isPickup) "pickup" else "courier")

    fun logPaymentType(name: String) = Tracker.track("payment_type $name")
}
