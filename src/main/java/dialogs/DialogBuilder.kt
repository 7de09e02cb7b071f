package dialogs

/** The buttons of a dialog, in order; tag finds a button again (BottomDialog.setButtonEnabled). */
class DialogBuilder {
    class Button(val text: String, val tag: String, val onClick: () -> Unit)

    val models = mutableListOf<Button>()

    /**
     * tag defaults to the text, so two buttons with the same text share a tag unless one is given.
     */
    fun button(text: String, tag: String = text, onClick: () -> Unit = {}) {
        models += Button(text, tag, onClick)
    }
}
