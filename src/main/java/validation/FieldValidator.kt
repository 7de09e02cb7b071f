package validation

import com.NorneNo.BratskDonYapon.R
import com.norneno.data.dto.TextDataType
import fields.InputField
import inputviews.InputView
import k2.PhoneFormatter
import utils.ResourceText

class FieldValidator {
    /** The message of the first field that is required and empty, or a phone not in the phone's format; null when all pass. */
    fun validate(inputViews: Map<InputField, InputView>, phoneNumber: PhoneFormatter.PhoneNumber?): String? =
        inputViews.entries.firstNotNullOfOrNull { (field, view) ->
            val text = view.getTextValue().orEmpty()
            when {
                // Blank counts as empty. A blank field that is not required passes, even a phone
                // field, because the format is not checked on blank text.
                text.isBlank() -> if (field.required) ResourceText.get(R.string.personal_info_error_required).format(field.title) else null
                // With no phoneNumber, isValid gives null rather than false, so the phone is not
                // checked.
                field.type == TextDataType.PHONE && phoneNumber?.isValid(text) == false -> ResourceText.get(R.string.personal_info_error_phone)
                else -> null
            }
        }
}
