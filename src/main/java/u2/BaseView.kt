package u2

/** What every screen's view does: ends a pull to refresh and shows its loaded content. */
interface BaseView {
    fun stopRefreshing()

    fun showContent()
}
