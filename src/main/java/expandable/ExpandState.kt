package expandable

/** Where a wrapped item stands in the expanded tree. */
enum class ExpandState {
    /**
     * This is the only state, so every wrapped item holds it.
     */
    INSIDE
}
