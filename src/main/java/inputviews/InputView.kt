package inputviews

/** The input of a form's field: the same as u2.FieldInput. */
typealias InputView = u2.FieldInput
