package expandable

/** Which level of the tree an ExpandableWrapper holds. */
enum class WrapperType {
    /**
     * Declared from the top level down, so ordinal 0 is the outermost level.
     */
    GRANDPARENT,
    PARENT,
    CHILD
}
