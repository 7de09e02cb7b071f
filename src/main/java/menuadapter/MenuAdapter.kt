/*
 * Shows the menu from a tree of ExpandableWrapper nodes. setItems wraps each top category and
 * restores every node's open state, and rebuild flattens the tree into rows, descending only into
 * expanded nodes. Row 0 is always the header slot, so every other position is shifted by one. A
 * tap on a category row toggles its wrapper and rebuilds; after each toggle or collapseAll, the
 * ExpandListener hears whether any top category is still open. Food rows are bound through
 * FoodHolder with the favourites and the basket.
 */
package menuadapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.NorneNo.BratskDonYapon.R
import com.norneno.data.dto.foods.CategoryFood
import com.norneno.data.dto.foods.Food
import com.norneno.presentation.base.view.base.BaseTextView
import com.norneno.presentation.feature.menu.view.FoodItemView
import expand.ExpandListener
import expandable.WrapperType
import favorite.FavoriteRepository
import l2.dp
import t1.Basket
import ui.expandable.ExpandableWrapper
import utils.removeFromParent

/** A FoodItemView row of a food list. */
class FoodHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.food_item_menu, parent, false)) {
    /**
     * The inflated layout must be a FoodItemView or the cast fails; the MENU type is applied once
     * per holder, not on each bind.
     */
    private val view = (itemView as FoodItemView).apply { applyType(FoodItemView.ItemType.MENU) }

    fun bind(food: Food, listener: FoodItemView.FoodItemListener, favorites: FavoriteRepository, basket: Basket?, position: Int) =
        view.bind(food, listener, favorites.isFavorite(food.id), basket, position = position)
}

/**
 * The menu: the header, then the categories as an expandable tree; a tap on a category or
 * subcategory opens or closes it, and the foods of the open ones are FoodItemView rows.
 */
class MenuAdapter(
    private val listener: FoodItemView.FoodItemListener,
    private val favorites: FavoriteRepository,
    private val basket: Basket,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A null wrapper marks the header row; category is the category that the row sits under.
     */
    private class Row(val wrapper: ExpandableWrapper<Food, CategoryFood, CategoryFood>?, val category: CategoryFood?)

    /** The view at the top of the list. */
    var header: View? = null
        set(value) {
            field = value
            // Only row 0 is redrawn; the new view is attached in onBindViewHolder.
            notifyItemChanged(0)
        }

    private var tree: List<ExpandableWrapper<Food, CategoryFood, CategoryFood>> = emptyList()
    /**
     * Starts with just the header row, so the header shows before any items arrive.
     */
    private var rows: List<Row> = listOf(Row(null, null))
    private var expandListener: ExpandListener? = null

    fun setExpandListener(listener: ExpandListener?) {
        expandListener = listener
    }

    /**
     * The top categories (their subcategories and foods filled in); each keeps whether it was open
     * and its foods their chosen parameter, new ones start open on start. With food only its rows
     * are redrawn.
     */
    @Suppress("UNUSED_PARAMETER")
    fun setItems(items: List<CategoryFood>, isOnStart: Boolean, food: Food?, selectorPosition: Int?) {
        if (food != null) {
            // Only rows whose food has that id are redrawn; items is ignored, and the tree and its
            // open states stay as they are.
            rows.forEachIndexed { i, row -> if (row.wrapper?.child?.id == food.id) notifyItemChanged(i) }
            return
        }
        // The old nodes are collected before tree is replaced, so each new node can copy the open
        // state of a matching old one.
        val old = tree.flatMap(::withChildren)
        tree = items.map { ExpandableWrapper<Food, CategoryFood, CategoryFood>(grandParent = it) }
        tree.flatMap(::withChildren).forEach { new ->
            new.expanded = old.firstOrNull { it.matchesItem(new, false) }?.expanded ?: isOnStart
        }
        rebuild()
    }

    /**
     * Looks at top-level nodes only, so an open subcategory under a closed top category does not
     * count.
     */
    fun hasExpandedCategories(): Boolean = tree.any { it.expanded }

    fun collapseAll() {
        tree.flatMap(::withChildren).forEach { it.expanded = false }
        changed()
    }

    /** The category (or subcategory) that the row belongs to; null for the header. */
    fun getCategoryAt(position: Int): CategoryFood? = rows.getOrNull(position)?.category

    /**
     * Food rows are skipped, so a food can't match the id; the result counts the header, and it is
     * null when the category has no row, as inside a closed parent.
     */
    fun getPositionOfCategory(id: Int): Int? =
        rows.indexOfFirst { it.wrapper?.type != WrapperType.CHILD && it.wrapper?.uniqueParameter == id }.takeIf { it >= 0 }

    override fun getItemCount(): Int = rows.size

    override fun getItemViewType(position: Int): Int = when (rows[position].wrapper?.type) {
        null -> HEADER
        WrapperType.CHILD -> FOOD
        else -> CATEGORY
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        FOOD -> FoodHolder(parent)
        HEADER -> object : RecyclerView.ViewHolder(FrameLayout(parent.context)) {}
        else -> object : RecyclerView.ViewHolder(BaseTextView(parent.context).apply {
            val padding = context.dp(16).toInt()
            setPadding(padding, padding, padding, padding / 2)
            setTypeface(typeface, Typeface.BOLD)
            // The wrapper comes from tag, which onBindViewHolder sets, so a recycled view toggles
            // the category it currently shows.
            setOnClickListener { toggle(tag as ExpandableWrapper<Food, CategoryFood, CategoryFood>) }
        }) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val wrapper = rows[position].wrapper
        val view = holder.itemView
        when {
            wrapper == null -> (view as FrameLayout).apply {
                removeAllViews()
                // removeAllViews clears a recycled frame; removeFromParent detaches the header
                // from an earlier holder, since a view can have only one parent.
                header?.let { it.removeFromParent(); addView(it) }
            }
            wrapper.child != null -> (holder as FoodHolder).bind(wrapper.child!!, listener, favorites, basket, position)
            else -> (view as BaseTextView).apply {
                tag = wrapper
                // A top category shows its grandParent's name at 20 sp, a subcategory its parent's
                // name at 17 sp.
                text = (wrapper.grandParent ?: wrapper.parent)?.name
                textSize = if (wrapper.grandParent != null) 20f else 17f
            }
        }
    }

    private fun toggle(wrapper: ExpandableWrapper<Food, CategoryFood, CategoryFood>) {
        wrapper.expanded = !wrapper.expanded
        changed()
    }

    private fun changed() {
        rebuild()
        // Runs after toggles and collapseAll, not after setItems, so loading items never calls the
        // listener.
        if (hasExpandedCategories()) expandListener?.onExpanded() else expandListener?.onCollapsed()
    }

    private fun rebuild() {
        val list = mutableListOf(Row(null, null))
        fun add(wrapper: ExpandableWrapper<Food, CategoryFood, CategoryFood>, category: CategoryFood?) {
            // A category row belongs to its own category; a food row takes the category passed
            // down from its parent, so getCategoryAt on a food gives the category it is listed in.
            val own = wrapper.grandParent ?: wrapper.parent ?: category
            list += Row(wrapper, own)
            // A collapsed node adds its own row but none below it; the recursion goes as deep as
            // childItems nest.
            if (wrapper.expanded) wrapper.childItems?.forEach { add(it, own) }
        }
        tree.forEach { add(it, null) }
        rows = list
        // The whole list is redrawn, since an opened or closed branch shifts every row after it.
        notifyDataSetChanged()
    }

    /**
     * Depth-first over every descendant whatever its open state, so nodes inside closed branches
     * also keep and lose their state.
     */
    private fun withChildren(wrapper: ExpandableWrapper<Food, CategoryFood, CategoryFood>): List<ExpandableWrapper<Food, CategoryFood, CategoryFood>> =
        listOf(wrapper) + wrapper.childItems.orEmpty().flatMap(::withChildren)

    private companion object {
        const val HEADER = 100
        const val CATEGORY = 101
        // the view type that MenuViewImpl lays out several to a grid row
        const val FOOD = 102
    }
}
