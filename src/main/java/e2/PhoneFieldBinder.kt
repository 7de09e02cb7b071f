package e2

import android.view.ViewGroup
import com.norneno.presentation.base.view.titlelist.TitleListView
import h3.FieldModel
import k2.PhoneFormatter
import u2.FieldInput

/** Lays a phone field out in its format: the country code before it (a tap asks for another), the digits in the mask. */
class PhoneFieldBinder {
    /** The phone is typed in the format that formatId gives; the function returned shows a new one. */
    @Suppress("UNUSED_PARAMETER")
    fun bindPhoneField(
        phoneModel: FieldModel,
        titleView: TitleListView,
        flagClickListener: () -> Unit?,
        fieldsGroup: ViewGroup,
        inputViews: Map<FieldModel, FieldInput>,
        formatId: () -> String?
    ): () -> Unit {
        // formatId is read each time the formatter runs, so a new format applies without
        // rebinding.
        inputViews[phoneModel]?.formatter = { PhoneFormatter.getPhoneNumber(formatId()).format(it) }
        return {
            // The model keeps the id, which OrderManager uses to build the full number.
            phoneModel.phoneFormatId = formatId()
            refreshPhoneField(phoneModel, titleView, flagClickListener)
        }
    }

    fun refreshPhoneField(phoneModel: FieldModel, titleView: TitleListView, flagClickListener: () -> Unit?) {
        // Nothing is refreshed when the title view has no input for this model.
        val input = titleView.getInputViews()[phoneModel] ?: return
        val phone = PhoneFormatter.getPhoneNumber(phoneModel.phoneFormatId)
        input.setCode(phone.code) { flagClickListener() }
        val text = input.getTextValue().orEmpty()
        // The text is set only when formatting changes it.
        if (phone.format(text) != text) input.setText(phone.format(text))
    }
}
