/*
 * The tabs are BaseTextViews built in code. setItems replaces the whole list, and each tab's look
 * follows its item's isActive flag rather than any state kept in the adapter.
 * CategorySmoothScroller, started on the tabs' layout manager with a target position, brings that
 * tab to the start.
 */
package menuadapter

import android.content.Context
import android.graphics.Typeface
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.norneno.data.dto.foods.LightCategoryFood
import com.norneno.presentation.base.view.base.BaseTextView
import l2.accentColor
import l2.dp
import l2.getThemeColor
import com.NorneNo.BratskDonYapon.R

/** The menu's category tabs; the active one is bold in the accent colour, a tap hands its category on. */
class CategoryTabAdapter(private val onClick: (LightCategoryFood) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: List<LightCategoryFood> = emptyList()

    fun setItems(items: List<LightCategoryFood>) {
        this.items = items
        // Every tab is rebound, since any item's isActive may have changed.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(BaseTextView(parent.context).apply {
            val padding = context.dp(12).toInt()
            setPadding(padding, padding, padding, padding)
        }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        (holder.itemView as BaseTextView).apply {
            text = item.title
            isSelected = item.isActive
            // Both branches set typeface and colour, so a recycled view never keeps the previous
            // tab's bold or accent.
            setTypeface(null, if (item.isActive) Typeface.BOLD else Typeface.NORMAL)
            setTextColor(if (item.isActive) context.accentColor() else context.getThemeColor(R.attr.colorMainText))
            // Rebinding replaces the listener, so a recycled tab reports the category it now
            // shows.
            setOnClickListener { onClick(item) }
        }
    }
}

/** Scrolls the tabs until the target tab stands at the start. */
class CategorySmoothScroller(context: Context) : LinearSmoothScroller(context) {
    override fun getHorizontalSnapPreference(): Int = SNAP_TO_START
}
