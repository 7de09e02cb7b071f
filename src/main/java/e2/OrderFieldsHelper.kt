package e2

import android.view.inputmethod.EditorInfo
import com.norneno.data.dto.User
import com.norneno.data.dto.textdata.TextDataModelName
import h3.FieldModel
import inputs.InputType
import k2.PhoneFormatter
import u2.FieldInput
import validation.FieldValidator

/** Moves the checkout's typed-in fields to and from the client's saved entries, and checks them. */
class OrderFieldsHelper {
    private val validator = FieldValidator()

    fun getSenderPhoneFormatId(user: User): String? = user.senderPhoneFormatId

    fun getRecipientPhoneFormatId(user: User): String? = user.recipientPhoneFormatId

    /**
     * Only typed-in fields are filled. A field with no saved entry keeps its current text.
     */
    fun fillInputs(inputViews: Map<FieldModel, FieldInput>, user: User) = typed(inputViews).forEach { (model, input) ->
        user.getData(model.modelName)?.let { input.setText(it) }
    }

    /** The keyboard's action moves to the next typed-in field, and on the last one closes. */
    fun prepareInputs(inputViews: Map<FieldModel, FieldInput>) {
        val inputs = typed(inputViews).values.toList()
        // The order follows the map's iteration, so its last typed-in entry gets Done.
        inputs.forEachIndexed { i, input -> input.setImeAction(if (i == inputs.lastIndex) EditorInfo.IME_ACTION_DONE else EditorInfo.IME_ACTION_NEXT) }
    }

    /** The first error: each phone is checked in its own format. */
    fun validate(
        inputViews: Map<FieldModel, FieldInput>,
        senderPhone: PhoneFormatter.PhoneNumber,
        recipientPhone: PhoneFormatter.PhoneNumber
    ): String? {
        // The recipient's phone is split off so it is checked in its own format. All other fields
        // use the sender's format.
        val recipient = inputViews.filterKeys { it.modelName == TextDataModelName.RECIPIENT_PHONE_NUMBER }
        return validator.validate(inputViews - recipient.keys, senderPhone) ?: validator.validate(recipient, recipientPhone)
    }

    fun updateUser(user: User, inputViews: Map<FieldModel, FieldInput>): User = user.apply {
        // An empty field is saved as "". The user is changed in place and returned.
        typed(inputViews).forEach { (model, input) -> setData(model.modelName, input.getTextValue().orEmpty()) }
    }

    /**
     * Only EDIT fields are typed in; shown-only and spinner fields are left out.
     */
    private fun typed(inputViews: Map<FieldModel, FieldInput>) = inputViews.filterValues { it.getInputType() == InputType.EDIT }
}
