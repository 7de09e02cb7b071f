/*
 * Renders a form for adding or editing an address and reports the result through callbacks.
 * setFields merges the default name and type fields with fields passed in by the caller, renders
 * them through a TitleListView into the fields group and records the input views it creates.
 * fillAddress then preloads those views from an existing Address. The save button validates the
 * views and passes either a built Address or an error message to the callbacks given to
 * setCallbacks. The chosen address type is set by the spinner listener and read when the Address
 * is built, and fillAddress only reaches views that a previous setFields call rendered.
 */
package com.norneno.presentation.feature.address.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import com.NorneNo.BratskDonYapon.R
import com.norneno.data.dto.PersonalFields
import com.norneno.data.dto.TextData
import com.norneno.data.dto.address.Address
import com.norneno.data.dto.address.AddressType
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.presentation.base.view.titlelist.TitleListView
import inputs.SpinnerListener
import validation.FieldValidator
import validation.PersonalInfoMappers
import fields.InputField
import prefs.AppConfig
import prefs.AppSession
import contracts.AddressDetailsContract
import utils.ResourceText
import extensions.findView
import l2.hide
import extensions.show
import inputviews.InputView
import inputs.InputType

class AddressDetailsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), AddressDetailsContract {

    companion object {
        /**
         * Gives spinner items only for the address-type field, with one localized description per
         * AddressType in declaration order, so an item's position equals the enum ordinal; any
         * other field gets null.
         */
        private val addressTypeItemsCreator: (TextDataModelName) -> List<String>? = { field ->
            when (field) {
                TextDataModelName.ADDRESS_TYPE -> AddressType.values()
                    .map { type -> ResourceText.get(type.getDescriptionInt()) }

                else -> null
            }
        }
    }

    private val addressGroup: ViewGroup by findView(R.id.address_details_fields)

    private val addressButton: Button by findView(R.id.address_details_button)

    private val addressProgress: View by findView(R.id.address_details_progress_view)

    /**
     * Field definitions grouped by section; cleared and rebuilt on each setFields call.
     */
    private val textDataByField = mutableMapOf<PersonalFields, List<TextData>>()

    /**
     * Filled from the rendered list and read by validation, buildAddress and fillAddress.
     */
    private val inputViews = mutableMapOf<InputField, InputView>()

    private var addressSuccessCallback: ((Address) -> Unit)? = null

    private var addressFailureCallback: ((String) -> Unit)? = null

    private var currentAddress: Address? = null

    /**
     * Stays HOME until the spinner reports a selection; buildAddress saves it by enum name.
     */
    private var addressType: AddressType = AddressType.HOME

    private val validator = FieldValidator()

    private var titleList: TitleListView? = null


    /**
     * Seeds the ADDRESS section with a name field and a spinner-backed type field, so these come
     * before any fields the caller passes in.
     */
    private fun addDefaultFields() {
        val defaultInfo = mutableMapOf<PersonalFields, List<TextData>>(
            PersonalFields.ADDRESS to listOf(
                TextData(TextDataModelName.ADDRESS_NAME.toString(), false, 50, null),
                TextData(TextDataModelName.ADDRESS_TYPE.toString(), isSpinner = true)
            )
        )
        textDataByField.putAll(defaultInfo)
    }

    private fun buildAddress(): Address = Address().apply {
        inputViews.forEach { (field, view) -> setData(field.modelName, view.getTextValue()) }
        type = addressType.name
        // Coordinates come only from a filled address and are null when fillAddress was never
        // called.
        latitude = currentAddress?.latitude
        longitude = currentAddress?.longitude

        // With no id (a new address or no fillAddress call) this builds an "add" request tied to
        // the session city; otherwise it builds an "update" request carrying the existing id.
        if (currentAddress?.id == null) {
            actionType = "add"
            cityId = AppSession.getCityId()
        } else {
            actionType = "update"
            addressId = currentAddress?.id
        }
    }

    private fun renderFields() {
        // Flattens every section into display models; mapNotNull drops entries the mapper returns
        // null for.
        val infoModels = textDataByField.flatMap { entry ->
            entry.value.mapNotNull { PersonalInfoMappers.mapField(it, entry.key) }
        }

        val listView = TitleListView(context)
        // Kept so the spinner listener can later change the type row's icon.
        titleList = listView
        listView.apply {
            setSpinnerListenerCreator { field ->
                when (field) {
                    TextDataModelName.ADDRESS_TYPE -> AddressTypeSpinnerListener()
                    else -> null
                }
            }

            setSpinnerItemsCreator(addressTypeItemsCreator)

            setData(null, infoModels, addressGroup)
            // Read after setData, so the map holds the views that setData built.
            inputViews.putAll(getInputViews())
        }

        addressGroup.addView(listView)
    }

    private fun onSaveClick(view: View) {
        // A null result means every field passed; otherwise the message goes to the failure
        // callback.
        val error = validator.validate(inputViews, null)
        if (error == null) {
            addressSuccessCallback?.invoke(buildAddress())
        } else {
            addressFailureCallback?.invoke(error)
        }
    }

    override fun setFields(items: Map<PersonalFields, List<TextData>>) {
        textDataByField.clear()
        addDefaultFields()
        // After the defaults are added, only the ADDRESS key exists, so only items under ADDRESS
        // are merged, and they are appended after the defaults. For example, {ADDRESS: [street],
        // OTHER: [x]} gives ADDRESS: [name, type, street], and OTHER is dropped.
        textDataByField
            .mapValues { (field, fields) -> fields + items[field].orEmpty() }
            .let { textDataByField.putAll(it) }
        renderFields()
    }

    override fun showProgress() {
        // Swaps the form and button for the progress view; hideProgress reverses each step.
        addressProgress.show()
        addressButton.hide()
        addressGroup.hide()
    }

    override fun hideProgress() {
        addressProgress.hide()
        addressButton.show()
        addressGroup.show()
    }

    override fun setCallbacks(addressSuccess: (Address) -> Unit, addressFailure: (String) -> Unit) {
        addressSuccessCallback = addressSuccess
        addressFailureCallback = addressFailure
    }

    /**
     * Lifecycle
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        // Attached after inflation, when the button child exists in the layout.
        addressButton.setOnClickListener { onSaveClick(it) }
    }

    /**
     * Filling Address's details
     */
    override fun fillAddress(address: Address) {
        currentAddress = address
        addressButton.setText(ResourceText.get(R.string.general_save))
        inputViews.forEach { (field, view) ->
            when (field.modelName) {
                TextDataModelName.ADDRESS_TYPE -> {
                    // Converts the stored type name to an ordinal to pick the spinner position; a
                    // missing or unknown name falls back to 0, the first AddressType.
                    val ordinal = try {
                        val type: AddressType = AddressType.valueOf(
                            address.getData(TextDataModelName.ADDRESS_TYPE) ?: ""
                        )
                        type.ordinal
                    } catch (e: Exception) {
                        0
                    }
                    view.setOrdinal(ordinal)
                }

                TextDataModelName.ADDRESS_NAME -> {
                    view.setText(address.getData(field.modelName))
                }

                else -> {
                    val value = address.getData(field.modelName)
                    view.setText(value)
                    // Filled editable fields become read-only text unless the config allows editing
                    if ((view.getInputType() == InputType.EDIT) && !AppConfig.isInputEditable()) {
                        // Only non-empty values are locked as plain text; empty fields stay
                        // editable so the user can still fill them.
                        if (!value.isNullOrEmpty()) {
                            view.setInputViewType(InputType.TEXT)
                        }
                    }
                }
            }
        }
    }

    /**
     * Spinner listeners
     */
    inner class AddressTypeSpinnerListener : SpinnerListener {
        override fun onItemSelected(item: String, position: Int) {
            // Spinner positions must line up with AddressType.values() order, which holds because
            // addressTypeItemsCreator builds the items from that same order; a position past the
            // end throws.
            val addressType: AddressType = AddressType.values()[position]

            // Shows the icon for the chosen type on the type row.
            titleList?.setIcon(addressType.getIconRes(), TextDataModelName.ADDRESS_TYPE)

            // Qualified to assign the outer view's field rather than the local val of the same
            // name.
            this@AddressDetailsView.addressType = addressType
        }
    }
}
