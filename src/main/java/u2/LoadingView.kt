package u2

/** A view that shows that something loads. */
interface LoadingView {
    fun showProgress()

    fun hideProgress()
}
