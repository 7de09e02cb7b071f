package u2

import com.norneno.presentation.base.view.inputView.TextInputView

/** The input of a form's field. */
typealias FieldInput = TextInputView
