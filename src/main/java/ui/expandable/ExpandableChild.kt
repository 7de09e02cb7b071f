package ui.expandable

/** A leaf of the expandable tree (a food). */
interface ExpandableChild {
    /** Tells this item apart from the others of its level. */
    val uniqueParameter: Int
}
