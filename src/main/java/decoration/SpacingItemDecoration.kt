package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Space in pixels around every item of a list: above, left, below and right of it. */
class SpacingItemDecoration(
    private val top: Int,
    private val left: Int,
    private val bottom: Int,
    private val right: Int,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Rect takes left, top, right, bottom, but the constructor takes top, left, bottom, right.
        outRect.set(left, top, right, bottom)
    }
}
