package com.norneno.data.dto.personal

import com.norneno.data.dto.PersonalFields
import com.norneno.data.dto.TextDataType
import com.norneno.data.dto.textdata.TextDataModelName
import inputs.InputType
import utils.ResourceText

/**
 * A field of the order or address form (PersonalInfoFactory makes it from the server's TextData):
 * name is the server's, under which the value is sent in the group of field.
 */
class PersonalInfoModel(
    val name: String,
    val modelName: TextDataModelName,
    val field: PersonalFields,
    var required: Boolean,
    val length: Int,
    val type: TextDataType?,
    val isSpinner: Boolean,
    val inputType: InputType,
) {
    /**
     * Not a constructor parameter: it stays null until assigned, and can change after the model is
     * made.
     */
    var phoneFormatId: String? = null

    /** The field's label: the string personal_info_<model name>, else the server's name. */
    val title: String get() = ResourceText.getLocalizedString("personal_info_$modelName").ifEmpty { name }
}
