package navigation

/** The navigator store and the router that sends to it. */
class NavigationSetup<R> private constructor(private val store: NavigatorStore, private val router: R) {

    fun navigatorStore(): NavigatorStore = store

    fun router(): R = router

    companion object {
        /**
         * The router and the setup share one store, so the router's commands reach the navigator
         * set on it.
         */
        fun create(): NavigationSetup<AppRouter> = NavigatorStore().let { NavigationSetup(it, AppRouter(it)) }
    }
}
