package navigation

/**
 * Holds the navigator of the activity while it is resumed; commands sent while none is held wait
 * for the next one.
 */
class NavigatorStore {
    private var navigator: Navigator? = null
    private val pending = mutableListOf<(Navigator) -> Unit>()

    fun setNavigator(navigator: Navigator) {
        this.navigator = navigator
        // Waiting commands run in the order they were sent.
        pending.forEach { it(navigator) }
        pending.clear()
    }

    fun removeNavigator() {
        // From here on, commands queue until another navigator is set.
        navigator = null
    }

    fun send(command: (Navigator) -> Unit) {
        // let gives Unit, never null, so only a missing navigator queues the command.
        navigator?.let(command) ?: pending.add(command)
    }
}
