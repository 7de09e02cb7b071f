package ui.expandable

/** An item with children (a subcategory with its foods). */
interface ExpandableParent<C : ExpandableChild> {
    val uniqueParameter: Int

    /** Made by the app rather than given by the server. */
    val isCustom: Boolean

    /**
     * Nullable; callers must treat null as having no children.
     */
    val childList: List<C>?
}
