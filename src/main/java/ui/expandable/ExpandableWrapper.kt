/*
 * Wraps one node of a three-level expandable tree: a grandparent, a parent or a child. Each
 * constructor fills exactly one item slot, sets type to match and wraps the item's nested lists
 * through the other constructors, so wrapping a grandparent builds its whole subtree. childItems
 * returns those wrapped nodes, matchesItem pairs old and new wrappers by uniqueParameter, and
 * equals and hashCode compare the full structure.
 */
package ui.expandable

import com.norneno.data.dto.foods.Food
import prefs.AppConfig
import expandable.ExpandState
import expandable.WrapperType

class ExpandableWrapper<C : ExpandableChild, P : ExpandableParent<C>, GP : ExpandableGrandParent<P, C>> {
    var grandParent: GP?
        private set
    var parent: P?
        private set
    var child: C?
        private set
    var type: WrapperType
        private set
    /**
     * Every constructor starts it at INSIDE; it is public and counts in equals and hashCode.
     */
    var state: ExpandState

    var custom: Boolean = false
        private set
    /**
     * Unlike state, not part of equals or hashCode.
     */
    var expanded: Boolean = false

    private var parentList: List<ExpandableWrapper<C, P, GP>>?
    private var childList: List<ExpandableWrapper<C, P, GP>>?

    constructor(grandParent: GP) {
        // Properties without initializers must be assigned in each constructor, so every
        // constructor clears all slots before setting its own.
        this.grandParent = null
        this.parent = null
        this.child = null
        this.parentList = null
        this.childList = null
        this.state = ExpandState.INSIDE

        this.grandParent = grandParent
        this.type = WrapperType.GRANDPARENT

        custom = grandParent.isCustom

        grandParent.parentList?.let {
            // Each parent is wrapped by the parent constructor, which wraps that parent's children
            // in turn.
            parentList = it.map { ExpandableWrapper<C, P, GP>(it) }
        }
        grandParent.childList?.let {
            childList = it.map { ExpandableWrapper<C, P, GP>(it) }
        }
    }

    constructor(parent: P) {
        this.grandParent = null
        this.parent = null
        this.child = null
        this.parentList = null
        this.childList = null
        this.state = ExpandState.INSIDE

        this.parent = parent
        this.type = WrapperType.PARENT

        this.custom = parent.isCustom
        this.expanded = false

        parent.childList?.let {
            childList = it.map { ExpandableWrapper<C, P, GP>(it) }
        }
    }

    constructor(child: C) {
        this.grandParent = null
        this.parent = null
        this.child = null
        this.parentList = null
        this.childList = null
        this.state = ExpandState.INSIDE

        this.child = child
        this.type = WrapperType.CHILD
        this.expanded = false
    }

    fun matchesItem(newItem: ExpandableWrapper<C, P, GP>, isRefresh: Boolean): Boolean {
        // Different types never match; otherwise the held items' uniqueParameter values decide.
        if (type != newItem.type) {
            return false
        }

        return when (type) {
            WrapperType.GRANDPARENT -> {
                grandParent?.uniqueParameter == newItem.grandParent?.uniqueParameter
            }
            WrapperType.PARENT -> {
                parent?.uniqueParameter == newItem.parent?.uniqueParameter
            }
            WrapperType.CHILD -> {
                // On a match it also moves state: outside a refresh the new Food takes the old
                // one's chosenParameterPosition, and on refresh the old child is reset to 0.
                // Children must be Food here or the casts throw ClassCastException.
                if (child?.uniqueParameter == newItem.child?.uniqueParameter) {
                    if (!isRefresh) {
                        (newItem.child as Food).chosenParameterPosition = (child as Food).chosenParameterPosition
                    } else {
                        (child as Food).chosenParameterPosition = 0
                    }
                }
                child?.uniqueParameter == newItem.child?.uniqueParameter
            }
            else -> false
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true;
        if (javaClass != other?.javaClass) return false;

        other as ExpandableWrapper<*, *, *>

        if (grandParent != other.grandParent) return false;
        if (parent != other.parent) return false;
        if (child != other.child) return false;
        if (type != other.type) return false;
        if (state != other.state) return false;
        // List equality compares wrappers element by element, recursing through the subtree.
        if (parentList != other.parentList) return false;
        if (childList != other.childList) return false;

        return true;
    }

    val uniqueParameter: Int
        get() {
            // Returns the id of whichever item the constructor stored.
            grandParent?.let { return it.uniqueParameter }
            parent?.let { return it.uniqueParameter }
            child?.let { return it.uniqueParameter }
            return 0
        }

    override fun hashCode(): Int {
        // Covers the same fields as equals, so equal wrappers hash alike.
        var result = grandParent?.hashCode() ?: 0
        result = 31 * result + (parent?.hashCode() ?: 0)
        result = 31 * result + (child?.hashCode() ?: 0)
        result = 31 * result + type.hashCode()
        result = 31 * result + state.hashCode()
        result = 31 * result + (parentList?.hashCode() ?: 0)
        result = 31 * result + (childList?.hashCode() ?: 0)
        return result
    }

    val childItems: List<ExpandableWrapper<C, P, GP>>?
        get() {
            // For example, a grandparent with 2 parents and 3 children yields a new list of 5
            // wrappers, with the 3 children first when isChildrenFirst is true; a grandparent with
            // neither list yields an empty list.
            return when (type) {
                WrapperType.GRANDPARENT -> {
                    val list: ArrayList<ExpandableWrapper<C, P, GP>> = ArrayList()

                    // The config decides whether direct children are listed before nested parents
                    if (AppConfig.instance.isChildrenFirst()) {
                        childList?.let { list.addAll(it) };
                        parentList?.let { list.addAll(it) };
                    } else {
                        parentList?.let { list.addAll(it) };
                        childList?.let { list.addAll(it) };
                    }

                    list
                }
                WrapperType.PARENT -> {
                    // A mutable copy, or null when the parent had no child list; children get
                    // null.
                    return childList?.toMutableList()
                }
                else -> null
            }
        }
}
