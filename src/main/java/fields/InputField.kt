package fields

/** What a form's field is built from: the same as h3.FieldModel. */
typealias InputField = h3.FieldModel
