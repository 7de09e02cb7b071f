package e2

import com.norneno.data.dto.PersonalFields
import com.norneno.data.dto.TextData
import com.norneno.data.dto.personal.PersonalInfoModel
import com.norneno.data.dto.textdata.TextDataModelName
import inputs.InputType

object PersonalInfoFactory {
    private val shownOnly = listOf(
        TextDataModelName.SELECT_ADDRESS, TextDataModelName.SELECT_LOCATION,
        TextDataModelName.PRE_ORDER_PREPARE_FOR, TextDataModelName.PRE_ORDER_DELIVER_TO,
    )

    /**
     * The model of the server's field in that group: its name is a model name, or one with the
     * group's name before it ("phone_number" of the sender is SENDER_PHONE_NUMBER). null for a field
     * the app does not know.
     */
    fun createModel(textData: TextData, field: PersonalFields): PersonalInfoModel? {
        // The first model name in enum order that matches either form wins, not the bare name
        // first.
        val names = listOf(textData.name, field.name.lowercase() + "_" + textData.name)
        val modelName = TextDataModelName.values().firstOrNull { it.toString() in names } ?: return null
        // PAYMENT_TYPE is always a spinner, whatever the server says.
        val spinner = textData.isSpinner || modelName == TextDataModelName.PAYMENT_TYPE
        // Spinners and shown-only fields are displayed, not typed in. Only EDIT fields are filled,
        // checked and sent.
        val inputType = if (spinner || modelName in shownOnly) InputType.TEXT else InputType.EDIT
        return PersonalInfoModel(textData.name, modelName, field, textData.required, textData.length, textData.type, spinner, inputType)
    }
}
