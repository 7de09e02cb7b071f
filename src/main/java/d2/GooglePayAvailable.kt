package d2

/**
 * Whether Google Pay can pay on this device. The payment service is not rebuilt here, so it
 * answers unavailable and Google Pay is never offered.
 */
object GooglePayAvailable {
    /**
     * Constant, so every Google Pay branch that depends on it is skipped.
     */
    fun isAvailable(): Boolean = false
}
