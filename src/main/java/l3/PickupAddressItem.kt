package l3

/** A row of a card's list whose divider the last row drops. */
interface PickupAddressItem {
    /**
     * Called on the last row so the list doesn't end in a line.
     */
    fun hideDivider()
}
