package navigation

/** Sends the screens' commands to the held navigator. */
class AppRouter(private val store: NavigatorStore) {

    /** Shows the screen; the one shown before goes on the back stack. */
    fun open(screen: Screen) = store.send { it.open(screen) }

    /** Back to the screen before, or out of the app from the first one. */
    fun back() = store.send { it.back() }
}
