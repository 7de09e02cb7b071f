package expand

/** Told when a first category of a list is expanded and when the last one is collapsed. */
interface ExpandListener {
    /**
     * onExpanded and onCollapsed alternate: one call for each change between none open and some
     * open.
     */
    fun onExpanded()

    fun onCollapsed()
}
