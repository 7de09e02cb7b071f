/*
 * Builds and runs an order checkout form inside a RelativeLayout. setupFields filters the regional
 * payments by the current pickup or courier mode, drops Google Pay when the device lacks it and
 * moves it first. It then rebuilds the field groups from regional settings, binds each group into
 * a TitleListView under fieldsGroup, collects every input into inputViews, fills them from the
 * stored user and restores the saved payment. Choosing a payment toggles the change row and swaps
 * the plain and Google Pay send buttons. A send click validates the fields, saves the user, runs
 * order, date and access checks, and then hands the built JSON order to listener; onFinishInflate
 * must run first, because it performs the injection.
 */
package com.norneno.presentation.feature.personalinfo.view

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewAnimationUtils
import android.view.animation.AccelerateInterpolator
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import com.norneno.data.dto.DeliveryMethod
import com.norneno.data.dto.PersonalFields
import com.norneno.data.dto.ReturnMenuTypeItem
import com.norneno.data.dto.TextData
import com.norneno.data.dto.User
import com.norneno.data.dto.address.Address
import com.norneno.data.dto.payment.Payment
import com.norneno.data.dto.personal.PersonalInfoModel
import com.norneno.data.dto.settings.RegionalSettings
import com.norneno.data.dto.settings.isEnable
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.domain.App
import com.norneno.presentation.base.view.inputView.TextInputView
import com.norneno.presentation.base.view.titlelist.TitleListView
import com.norneno.presentation.base.view.toolbar.FSToolbar
import d2.GooglePayAvailable
import e2.DateTimeSettings
import e2.OrderDetailsChecker
import e2.OrderFieldsHelper
import e2.OrderManager
import e2.PersonalInfoFactory
import e2.PhoneFieldBinder
import h3.FieldHolder
import h3.FieldModel
import request.JsonParams
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject
import k1.Analytics
import k2.PhoneFormatter
import extensions.bindView
import l2.gone
import l2.hideKeyboard
import l2.isValid
import l2.showMessage
import l2.showMessageRes
import l2.toText
import l2.visible
import p1.AppConfig2
import prefs.AppSession
import prefs.AuthStorage
import q5.DateTimeHelper
import t1.Basket
import u2.FieldInput
import u2.LoadingView
import com.NorneNo.BratskDonYapon.R
import z1.NorneNoController

/**
 * A LoadingView whose progress calls go to the inner progress view and also switch both send
 * buttons off while loading and back on afterwards, so an order cannot be sent twice during a
 * request.
 */
class ProcessOrderView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        @AttrRes defStyleAttr: Int = 0
): RelativeLayout(context, attrs, defStyleAttr), LoadingView
{
    // Listeners
    var listener: OrderReadyListener? = null
    // Called only from notifyOrderReady, after field validation and all order checks have passed,
    // with the payment selected at that moment.
    interface OrderReadyListener {
        fun onOrderReady(order: JsonParams, payment: Payment)
    }

    // Injections
    @Inject lateinit var orderManager: OrderManager
    // These are set by the injection in onFinishInflate; reading them before that throws, because
    // they are lateinit.
    @Inject lateinit var basket: Basket
    @Inject lateinit var norneNoController: NorneNoController

    // Views
    private val progressView: LoadingView by bindView(R.id.progress_view)
    private val fieldsGroup: LinearLayout by bindView(R.id.all_fields_group)
    private val sendOrderButton: View by bindView(R.id.send_order)
    private val sendOrderButtonGP: View by bindView(R.id.send_order_gp)
    // Cached holder of the CHANGE row, found lazily in onPaymentSelected and reset to null by
    // every setupFields.
    private var changeView: FieldHolder? = null

    // Additional fields
    var senderPhoneFormatId: String? = null
    var recipientPhoneFormatId: String? = null
    // Copied from the CHANGE field's required flag; the change row counts as required only while a
    // cash payment is selected.
    private var changeRequired = false
    // Cached pre-order date input, found lazily by the date listener or by notifyPreOrderError and
    // cleared on each rebuild.
    private var preOrderInput: TextInputView? = null
    var flagListListener: ((TextDataModelName) -> Unit)? = null
    val dateTimeHelper = DateTimeHelper()
    private var senderView: TitleListView? = null
    private var addressView: TitleListView? = null
    private var additionalView: TitleListView? = null
    // One refresh callback per phone model, returned by PhoneFieldBinder, so other code can redraw
    // a phone field after its format changes.
    var refreshPhoneNumberFields: MutableMap<TextDataModelName, () -> Unit> = mutableMapOf()
    private val orderFieldsHelper = OrderFieldsHelper()
    // Every field input keyed by its model; it is the single source for filling, validation,
    // saving the user and building the order, and setupFields empties and refills it.
    private val inputViews: MutableMap<FieldModel, FieldInput> = mutableMapOf()
    // Stays null until a payment is chosen; while it is null, notifyOrderReady sends nothing. A
    // zero price sets it to the empty payment instead.
    private var payment: Payment? = null
    // Assigned at the start of setupFields, before buildPrepaymentItems reads it to decide whether
    // payment rows are needed.
    private var orderPrice: Double = 0.0
    // Set by the date picker and cleared by notifyPreOrderError; it is passed to createOrder as
    // the pre-order time.
    var selectedDate: Calendar? = null
    private var prepaymentView: TitleListView? = null
    // Read once from AuthStorage at construction, edited by setDataForView and replaced with the
    // updated copy in saveUserState.
    private var user: User = AuthStorage.getUser()
    // Kept so that a new reveal, or detaching, can cancel an animation that is still running.
    private var revealAnimator: Animator? = null

    // Address listeners
    var selectUserAddressListener: (() -> Unit)? = null
    var selectLocationListener: (() -> Unit)? = null
    var selectPickupAddressListener: (() -> Unit)? = null

    override fun showProgress() {
        progressView.showProgress()
        setSendButtonsEnabled(false)
    }

    override fun hideProgress() {
        progressView.hideProgress()
        setSendButtonsEnabled(true)
    }

    private fun setSendButtonsEnabled(enable: Boolean) {
        sendOrderButton.isEnabled = enable
        sendOrderButtonGP.isEnabled = enable
        // Besides being disabled, the Google Pay button is dimmed to 0.4 alpha so the state is
        // visible.
        sendOrderButtonGP.alpha = if (enable) 1f else 0.4f
    }

    // Rebuilds the whole form for the given price; the order of steps matters, because later steps
    // read state that earlier ones set.
    fun setupFields(price: Double) {
        orderPrice = price
        // A payment with no delivery method is always kept; otherwise it must match the session
        // mode or be ALL. Example: in pickup mode a COURIER payment is dropped, while PICKUP and
        // ALL payments stay.
        val paymentsList = AppConfig2.getRegionalSettings()?.payments?.filter { payment ->
            val paymentDeliveryMethod = payment.deliveryMethod ?: return@filter true
            val sessionDeliveryMethod = if (isPickupMode())
                DeliveryMethod.PICKUP
            else
                DeliveryMethod.COURIER;
            return@filter sessionDeliveryMethod == paymentDeliveryMethod ||
                    DeliveryMethod.ALL == paymentDeliveryMethod
        }?.toMutableList()

        // Null settings or no matching payment shows an error and returns before anything is
        // cleared, so the previous form stays as it was.
        if (paymentsList.isNullOrEmpty()) {
            context.showMessageRes(R.string.error_empty_payments) { }
            return
        }

        if ((paymentsList.any { it.isGooglePay }) && !GooglePayAvailable.isAvailable()) {
            paymentsList.removeAll { it.isGooglePay }
        }

        // Done before selection so that index 0, the fallback when no saved payment matches, is
        // Google Pay whenever it is offered.
        moveGooglePayFirst(paymentsList)

        Analytics.logDeliveryType(isPickupMode());
        // Resets per-build state; clearing payment makes the first selection after a rebuild swap
        // buttons without animation.
        fieldsGroup.removeAllViews()
        payment = null
        inputViews.clear()
        changeView = null
        preOrderInput = null

        // The format ids must be set before buildPersonalFields, because binding the phone models
        // reads them through getPhoneFormatId.
        senderPhoneFormatId = orderFieldsHelper.getSenderPhoneFormatId(user)
        recipientPhoneFormatId = orderFieldsHelper.getRecipientPhoneFormatId(user)
        buildPersonalFields(AppConfig2.getRegionalSettings()?.fields, isPickupMode(), paymentsList);
        // Runs after binding, because inputViews is only filled while the groups are bound.
        orderFieldsHelper.fillInputs(inputViews, user)
        orderFieldsHelper.prepareInputs(inputViews)
        // Runs last, so the payment spinner and change row already exist when the selection is
        // applied.
        selectSavedPayment(paymentsList)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        App.instance.getAppComponent().inject(this)
        setupSendButtons()
        findViewById<FSToolbar>(R.id.personal_toolbar).apply {
            // The toolbar's navigation click is given an empty handler.
            setNavigationClickListener {  }
        }
    }

    private fun buildPersonalFields(
            fields: Map<PersonalFields, List<TextData>>?,
            isPickup: Boolean, payments: MutableList<Payment>
    )
    {
        // Without field settings no group is built and inputViews stays empty, so validation and
        // the order work on no fields.
        if (fields == null) return

        // The change field is not shown with its own group, it goes to the prepayment items
        val fixedFields = RegionalSettings.fixFields(fields)
        // The first field in any group whose name contains CHANGE, ignoring case; only its
        // required flag is reused, for the change row built in the prepayment group.
        val changeTextData = fixedFields.values
                .flatten()
                .firstOrNull { it.name.contains(TextDataModelName.CHANGE.toString(), true)  }

        // Creates list of models
        val models = fixedFields.mapValues { fieldsMap ->
            fieldsMap.value.mapNotNull { textData ->
                if (textData.name.contains(TextDataModelName.CHANGE.toString(), true)) return@mapNotNull null
                // CHANGE-named fields are dropped from every group, and fields for which the
                // factory returns null are skipped.
                return@mapNotNull PersonalInfoFactory.createModel(textData, fieldsMap.key)
            }.toMutableList()
        }.toMutableMap()

        // Add 'select address' item and remove misc fields
        if (!isPickup) {
            // In courier mode the address group's own fields are cleared and replaced by one
            // select-address item; in pickup mode the address and recipient groups are removed
            // entirely.
            models[PersonalFields.ADDRESS]?.clear()
            addSelectAddressItem(models[PersonalFields.ADDRESS])
        } else {
            models.remove(PersonalFields.ADDRESS)
            models.remove(PersonalFields.RECIPIENT)
        }

        // Adds prepayment and pre order items
        val prepaymentItems = buildPrepaymentItems(isPickup, payments, changeTextData)
        // This overwrites any PREPAYMENT group from settings, and it is only added when isValid
        // accepts the built list.
        if (prepaymentItems.isValid()) models[PersonalFields.PREPAYMENT] = prepaymentItems

        // Bind views
        bindPersonalFields(models.toMap(), isPickup, payments)
    }

    // Puts the select-address item at position 0 of the given list; a null list or a null model
    // leaves it unchanged.
    private fun addSelectAddressItem(items: MutableList<PersonalInfoModel>?) {
        if (items == null) return

        val selectAddressItems = ArrayList<PersonalInfoModel>()
        val selectAddressItem = PersonalInfoFactory.createModel(
                TextData(TextDataModelName.SELECT_ADDRESS.toString(), false, value = null),
                PersonalFields.ADDRESS
        )
        if (selectAddressItem != null) selectAddressItems.add(selectAddressItem)
        items.addAll(0, selectAddressItems)
    }

    // Builds the items in the order pre-order, payment type, change, and as side effects may
    // select a payment, set payment or set changeRequired.
    private fun buildPrepaymentItems(
            isPickup: Boolean,
            payments: List<Payment>,
            changeTextData: TextData?
    ): MutableList<PersonalInfoModel>
    {
        val items = ArrayList<PersonalInfoModel>()

        // Pre order item
        val settings = AppConfig2.getRegionalSettings()
        // Also shown in pickup mode even when pre-order settings are off; the isPickup argument
        // comes from the same AppSession check.
        if (settings?.preOrderSettings.isEnable() || AppSession.isPickup()) {
            val preOrderName = when (isPickup) {
                true  -> TextDataModelName.PRE_ORDER_PREPARE_FOR.toString()
                false -> TextDataModelName.PRE_ORDER_DELIVER_TO.toString()
            }
            // The pre-order row is required exactly when DateTimeSettings is enabled, matching the
            // check in isDateValid.
            val preOrderItem = PersonalInfoFactory.createModel(
                    TextData(preOrderName, DateTimeSettings.isEnabled(), value = null),
                    PersonalFields.PREPAYMENT
            )
            if (preOrderItem != null) items.add(preOrderItem)
        }

        // With a price of zero or less no payment rows are built and the empty payment is used, so
        // sending can still go ahead.
        if (orderPrice > 0.0) {
            // Payment type item is shown only when there is a choice
            if (payments.size > 1) {
                val paymentTypeItem = PersonalInfoFactory.createModel(
                        TextData(TextDataModelName.PAYMENT_TYPE.toString(), true, value = null),
                        PersonalFields.PREPAYMENT
                )
                if (paymentTypeItem != null) items.add(paymentTypeItem)
            } else {
                // With no choice to make, the first payment is applied at once without animation;
                // selectSavedPayment applies a payment again after binding.
                onPaymentSelected(payments[0], false)
            }

            // Change item is needed only for cash payments
            val cashPayments = payments.filter { it.isCash }
            // The change row is added only when some payment is cash and the settings define a
            // change field.
            if (cashPayments.isValid() && changeTextData != null) {
                val changeItem = PersonalInfoFactory.createModel(
                        TextData(TextDataModelName.CHANGE.toString(), changeTextData.required, value = null),
                        PersonalFields.PREPAYMENT
                )
                if (changeItem != null) items.add(changeItem)
                changeRequired = changeTextData.required
            }
        } else {
            payment = Payment.emptyPayment()
        }

        return items
    }

    // Each group becomes a TitleListView added to fieldsGroup in map order; address and prepayment
    // groups get views with their own click handling.
    private fun bindPersonalFields(
            items: Map<PersonalFields, List<PersonalInfoModel>>,
            isPickup: Boolean,
            payments: List<Payment>
    )
    {
        for ((key, value) in items) {
            // Create title list view
            val view = when(key) {
                PersonalFields.ADDRESS    -> getAddressesView()
                PersonalFields.PREPAYMENT -> createPaymentView(payments)
                else                      -> TitleListView(context)
            }

            // Get description
            val recipientIsPresent = items.entries.firstOrNull { it.key == PersonalFields.RECIPIENT }?.value != null
            val naming = if (key == PersonalFields.SENDER)
                // The sender title uses a different description when the sender is the only
                // person, meaning there is no recipient group or the mode is pickup.
                key.getDescription(!recipientIsPresent || isPickup).toText()
            else
                key.getDescription().toText()

            // Find phone number model if necessary
            val phoneNumberModelType = when (key) {
                PersonalFields.SENDER    -> TextDataModelName.SENDER_PHONE_NUMBER
                PersonalFields.RECIPIENT -> TextDataModelName.RECIPIENT_PHONE_NUMBER
                else                     -> null
            }
            var phoneNumberModelField: MutableMap<TextDataModelName, PersonalInfoModel?> = mutableMapOf()
            if (phoneNumberModelType != null) {
                // Looks up the group's phone model and gives it the current format id before the
                // view is bound.
                phoneNumberModelField[phoneNumberModelType] = value.firstOrNull { it.modelName == phoneNumberModelType }
                phoneNumberModelField[phoneNumberModelType]?.phoneFormatId = getPhoneFormatId(phoneNumberModelType)
            }

            // Binds views
            view.bind(naming, value, fieldsGroup)
            // Every edit in this group is written into user through setDataForView.
            view.setListener(::setDataForView)

            // Update fields
            if (key == PersonalFields.SENDER)     senderView     = view
            if (key == PersonalFields.ADDITIONAL) additionalView = view
            if (key == PersonalFields.ADDRESS)    addressView    = view
            if (key == PersonalFields.PREPAYMENT) prepaymentView = view

            // Gathers this group's inputs into the shared map used for validation and the order.
            inputViews.putAll(view.getInputViews())

            // Update layout
            fieldsGroup.addView(view)

            // Bind
            if (phoneNumberModelField[phoneNumberModelType] != null) {
                // Phone binding runs after the view has been added to fieldsGroup and its inputs
                // collected, since the binder receives both.
                bindPhoneField(phoneNumberModelField[phoneNumberModelType]!!, view)
            }
        }
    }

    // Both format ids are passed for the key in turn; which one applies to a given key is decided
    // inside User.
    private fun setDataForView(key: TextDataModelName, value: String) {
        user.setData(key, value)
        user.setPhoneFormat(key, senderPhoneFormatId)
        user.setPhoneFormat(key, recipientPhoneFormatId)
    }

    // Writes a chosen address into the address group's inputs; a null address or a form without an
    // address group does nothing.
    fun fillAddressFields(address: Address?) {
        if (address == null) return;
        val addressView = addressView ?: return;

        addressView.getInputViews()?.forEach {

            when (it.key.modelName) {
                // Location and address-type rows are left unchanged.
                TextDataModelName.SELECT_LOCATION,
                TextDataModelName.ADDRESS_TYPE -> return@forEach
                TextDataModelName.SELECT_ADDRESS ->  {
                    val name = address.name ?: ""
                    // Upper-casing with Locale.US keeps the result independent of the device
                    // locale.
                    val addressString = address.addressString.toUpperCase(Locale.US)
                    // An address with neither name nor text resets the row to its choose-address
                    // hint and clears it.
                    if (name.isEmpty() && addressString.isEmpty()) {
                        it.value.setTitleHint(R.string.personal_info_select_chose_address.toText())
                        it.value.clear()
                        return@forEach
                    }

                    it.value.setTitleHint(name)
                    it.value.setText(addressString)
                    return@forEach
                }

                else -> {
                    // Other rows take address.getData for their model name; a missing value clears
                    // any stale text.
                    val fieldString = address.getData(it.key.modelName)
                    if (fieldString.isNullOrEmpty()) {
                        it.value.clear()
                        return@forEach
                    }

                    it.value.setText(fieldString)
                }
            }
        }
    }

    // Replaces the address row with a select-location item, then marks the pre-order date as
    // invalid and clears it, so the date must be picked again.
    fun setSelectLocationAddress() {
        val selectAddressItem = PersonalInfoFactory.createModel(
                TextData(
                        TextDataModelName.SELECT_LOCATION.toString(),
                        false,
                        value = null
                ),
                PersonalFields.ADDRESS
        )
        selectAddressItem ?: return
        addressView?.updateItem(selectAddressItem)
        notifyPreOrderError()
    }

    //region Fields

    private fun getAddressesView(): TitleListView {
        // Address rows only report clicks; selecting an address or location is left to the outside
        // listeners.
        return TitleListView(context).apply {
            setClickListener {
                when(it) {
                    TextDataModelName.SELECT_ADDRESS  -> selectUserAddressListener?.invoke()
                    TextDataModelName.SELECT_LOCATION -> selectLocationListener?.invoke()
                    else -> return@setClickListener
                }
            }
        }
    }

    private fun createPaymentView(payments: List<Payment>): TitleListView {
        val view = TitleListView(context)
        // The spinner is given this same payments list, so a spinner position is an index into
        // payments.
        view.setSpinnerItemsCreator { payments }
        view.setClickListener {
            when (it) {
                TextDataModelName.PRE_ORDER_PREPARE_FOR,
                TextDataModelName.PRE_ORDER_DELIVER_TO -> {
                    dateTimeHelper.showDatePicker(context, selectedDate)
                }
                else -> return@setClickListener
            }
        }
        view.setSpinnerListenerCreator {
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, itemView: View?, position: Int, id: Long) {
                    // Uses the position as an index into payments, which is valid because the
                    // spinner shows that list.
                    onPaymentSelected(payments[position])
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }

        // dateTimeHelper holds one set of listeners, so the most recently created payment view
        // owns them.
        dateTimeHelper.setDaysListener { message ->
            context.showMessage(message) { }
        }

        // The first picked date finds and caches the pre-order input, writes the formatted date
        // into it and stores the date.
        dateTimeHelper.setDateListener { date ->
            if (preOrderInput == null) preOrderInput = view.getViews().entries
                    .firstOrNull {
                        it.key.modelName == TextDataModelName.PRE_ORDER_PREPARE_FOR ||
                                it.key.modelName == TextDataModelName.PRE_ORDER_DELIVER_TO
                    }?.value
                    ?.getInputView()

            preOrderInput?.setInputText(dateTimeHelper.format(date))
            selectedDate = date
        }

        // When the picker is dismissed, notifyPreOrderError runs.
        dateTimeHelper.setDismissListener {
            notifyPreOrderError()
        }

        return view
    }

    //endregion

    //region Pre ordering

    private fun getPhoneFormatId(modelName: TextDataModelName): String? {
        // Only the two phone model names have a format id; any other name gives null.
        return when (modelName) {
            TextDataModelName.SENDER_PHONE_NUMBER    -> senderPhoneFormatId
            TextDataModelName.RECIPIENT_PHONE_NUMBER -> recipientPhoneFormatId
            else                                     -> null
        }
    }

    // Marks the pre-order input as an error and clears selectedDate, finding and caching the input
    // first if needed.
    private fun notifyPreOrderError() {
        if (preOrderInput == null) {
            preOrderInput = prepaymentView?.getViews()?.entries
                    ?.firstOrNull {
                        it.key.modelName == TextDataModelName.PRE_ORDER_PREPARE_FOR ||
                                it.key.modelName == TextDataModelName.PRE_ORDER_DELIVER_TO
                    }
                    ?.value?.getInputView()
        }

        selectedDate = null
        preOrderInput?.setError(true)
    }

    //endregion

    //region Validation

    private fun isDateValid(): Boolean {
        // When date-time settings are off, any date, including none, passes.
        if (!DateTimeSettings.isEnabled()) return true

        val valid = dateTimeHelper.validate(selectedDate, context)
        if (!valid) notifyPreOrderError()
        return valid
    }

    private fun isOrderDetailsAllowed(): Boolean {
        // Access is checked for ORDER_DETAILS, with true passed as the second argument.
        return OrderDetailsChecker.checkAccess(context, true, ReturnMenuTypeItem.ORDER_DETAILS)
    }

    //endregion

    //region Buttons and payment

    private fun moveGooglePayFirst(payments: MutableList<Payment>) {
        // Only the first Google Pay entry is kept, and it moves to the front. Example: [Cash, GP1,
        // Card, GP2] becomes [GP1, Cash, Card].
        if (!payments.any { it.isGooglePay }) return

        val googlePayment = payments.firstOrNull { it.isGooglePay } ?: return
        payments.removeAll { it.isGooglePay }
        payments.add(0, googlePayment)
    }

    private fun selectSavedPayment(payments: List<Payment>) {
        // Finds the saved payment id; a null saved id is compared as an empty string.
        val buttonIndex = payments.indexOfFirst { it.id == (user.paymentTypeId ?: "") }
        // Falls back to index 0 when nothing matches; an empty list returns below without
        // selecting.
        val selectedIndex = if (buttonIndex != -1) buttonIndex else 0
        val selectedPayment = payments.getOrNull(selectedIndex)
        selectedPayment ?: return
        inputViews.entries.firstOrNull { it.key.modelName == TextDataModelName.PAYMENT_TYPE }
                ?.value?.selectItem(selectedIndex, false)

        // Select payment
        onPaymentSelected(selectedPayment, false)
    }

    // Applies a payment: it logs it, updates the change rule, shows or hides the change row and
    // swaps the send buttons.
    private fun onPaymentSelected(payment: Payment, animationButtonChange: Boolean = true) {
        Analytics.logPaymentType(payment.name)

        inputViews.forEach { entry ->
            val model = entry.key
            if (model.modelName == TextDataModelName.CHANGE && model is PersonalInfoModel) {
                // The change field is required only for a cash payment when the settings require
                // change.
                model.required = payment.isCash && changeRequired
            }
        }

        // Change view handle
        if (changeView == null) changeView = prepaymentView?.getViews()?.entries
                ?.firstOrNull {
                    it.key.modelName == TextDataModelName.CHANGE
                }?.value

        // The change row is visible only for cash payments.
        changeView?.setVisible(payment.isCash)

        // Animates only when asked and a payment was already set; this.payment is assigned
        // afterwards, so the old value is the one tested.
        setupSendButtonVisibility(payment.isGooglePay, animationButtonChange && this.payment != null)
        this.payment = payment
    }

    //endregion

    //region Order sending

    private fun checkAndSubmit() {
        // The checks run in order and stop at the first failure, so later checks and the order are
        // skipped.
        if (!orderManager.checkOrder(context) ||
                !isDateValid() ||
                !isOrderDetailsAllowed()) return

        notifyOrderReady()
    }

    private fun notifyOrderReady() {
        // Without a selected payment nothing is built or sent.
        val payment = payment ?: return
        val order = buildOrder(inputViews, payment, getBonusesToPay())
        listener?.onOrderReady(order, payment)
    }

    private fun buildOrder(
            currValues: Map<FieldModel, FieldInput>,
            currentPaymentMethod: Payment,
            bonusesToPay: Double
    ): JsonParams {
        return orderManager.createOrder(currValues, currentPaymentMethod, selectedDate, bonusesToPay)
    }

    private fun getBonusesToPay(): Double {
        return basket.getBonusesToPay()
    }

    private fun setupSendButtons() {
        // Both send buttons share one listener and behave the same; Google Pay differs only in
        // which button is shown.
        val onClickListener = OnClickListener { onSendOrderClicked(it) }
        sendOrderButton.setOnClickListener(onClickListener)
        sendOrderButtonGP.setOnClickListener(onClickListener)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onSendOrderClicked(view: View) {
        // Each phone number is read using its current format id, and both are passed to
        // validation.
        val senderPhoneNumber = PhoneFormatter.getPhoneNumber(
                formatId = getPhoneFormatId(TextDataModelName.SENDER_PHONE_NUMBER)
        )
        val recipientPhoneNumber = PhoneFormatter.getPhoneNumber(
                formatId = getPhoneFormatId(TextDataModelName.RECIPIENT_PHONE_NUMBER)
        )
        val errorString = orderFieldsHelper.validate(
                inputViews,
                senderPhoneNumber,
                recipientPhoneNumber
        )

        // A null error string means every field passed. The user is saved before the order checks,
        // so entries persist even if a later check fails.
        if (errorString == null) {
            saveUserState()
            checkAndSubmit()
        } else {
            context.showMessage(errorString) { }
        }
    }

    //endregion

    //region Pickup mode handler

    private fun isPickupMode() = AppSession.isPickup()

    //endregion

    //region Saving and setup data

    private fun saveUserState() {
        // Replaces user with a copy updated from all inputs, then stores the payment and format
        // ids with it.
        user = orderFieldsHelper.updateUser(user, inputViews)

        user.paymentTypeId = payment?.id
        user.senderPhoneFormatId = senderPhoneFormatId
        user.recipientPhoneFormatId = recipientPhoneFormatId
        AuthStorage.saveUser(user)
    }

    private fun bindPhoneField(phoneModel: FieldModel, titleView: TitleListView) {
        val modelName = phoneModel.modelName
        // Tapping a phone flag hides the keyboard and then passes the model name to
        // flagListListener.
        val flagClickListener = {
            hideKeyboard()
            flagListListener?.invoke(modelName)
        }

        val phoneFieldBinder = PhoneFieldBinder()
        refreshPhoneNumberFields[modelName] = phoneFieldBinder.bindPhoneField(
                phoneModel, titleView, flagClickListener, fieldsGroup, inputViews, {
                    // The format id is read lazily, so later changes to senderPhoneFormatId or
                    // recipientPhoneFormatId are picked up.
                    getPhoneFormatId(modelName)
                }
        )
        phoneFieldBinder.refreshPhoneField(phoneModel, titleView, flagClickListener)
    }

    // With showGP true the Google Pay button is revealed and the plain send button hidden. If the
    // target is already shown alone nothing happens, so repeated selections of the same payment
    // kind do not restart the animation.
    private fun setupSendButtonVisibility(showGP: Boolean, animate: Boolean) {
        val buttonToShow = if (showGP) sendOrderButtonGP else sendOrderButton
        val buttonToHide = if (showGP) sendOrderButton else sendOrderButtonGP

        // Returns when the target button is already the only one shown.
        if (buttonToShow.visibility == View.VISIBLE && buttonToHide.visibility != View.VISIBLE) return

        if (animate) {
            // The circle starts at the button's centre and grows to its width. Example: a 300 by
            // 50 button gives centre (150, 25) and radius 300, beyond the corner distance of about
            // 152.
            val endRadius = buttonToShow.width.toFloat()
            // Any earlier reveal is cancelled before a new one replaces it.
            revealAnimator?.cancel()
            revealAnimator = ViewAnimationUtils.createCircularReveal(
                    buttonToShow,
                    buttonToShow.width / 2,
                    buttonToShow.height / 2,
                    0f,
                    endRadius
            )
            revealAnimator?.duration = 700
            revealAnimator?.interpolator = AccelerateInterpolator()
            revealAnimator?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // The old button is hidden only when the reveal ends, so it stays visible
                    // underneath while the circle grows.
                    buttonToHide.gone()
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {}
            })

            buttonToShow.visible()
            // Shown and brought to front before starting, so the growing circle is drawn above the
            // button that is still visible.
            buttonToShow.bringToFront()

            revealAnimator?.start()
        } else {
            buttonToShow.visible()
            // Without animation the swap happens at once.
            buttonToHide.gone()
        }
    }

    // On detach the current entries are saved to the user store, and a running reveal is
    // cancelled.
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        saveUserState()
        revealAnimator?.cancel()
    }

    //endregion
}
