package navigation

/** Carries out the router's commands on the screens of the resumed activity. */
interface Navigator {
    /**
     * Called by the store, either at once or when this navigator is set.
     */
    fun open(screen: Screen)

    fun back()
}
