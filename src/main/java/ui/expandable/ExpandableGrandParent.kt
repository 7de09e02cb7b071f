package ui.expandable

/** A top item with parents and children of its own (a category with subcategories and foods). */
interface ExpandableGrandParent<P : ExpandableParent<C>, C : ExpandableChild> : ExpandableParent<C> {
    /**
     * Nullable; callers must treat null as having no parents.
     */
    val parentList: List<P>?
}
