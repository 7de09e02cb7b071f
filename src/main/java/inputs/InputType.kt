package inputs

/** EDIT is typed in; TEXT is shown only (a tap on it may open a choice). */
enum class InputType {
    EDIT,
    TEXT,
}
