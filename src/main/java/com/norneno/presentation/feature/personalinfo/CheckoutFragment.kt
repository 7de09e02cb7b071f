package com.norneno.presentation.feature.personalinfo

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import api.command.CheckTransactionCommand
import api.command.Command
import api.command.SendOrderCommand
import api.command.SendWebOrderCommand
import app.api.ResponseHandler
import com.NorneNo.BratskDonYapon.R
import com.norneno.data.dto.address.Address
import com.norneno.data.dto.payment.Payment
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.data.ws.response.BaseResponse
import com.norneno.data.ws.response.SendWebOrderResponse
import com.norneno.domain.App
import com.norneno.presentation.base.view.toolbar.FSToolbar
import com.norneno.presentation.feature.address.AddressDetailsFragment
import com.norneno.presentation.feature.personalinfo.view.ProcessOrderView
import com.norneno.presentation.utils.KeyboardUtil
import java.util.Calendar
import javax.inject.Inject
import k2.PhoneFormatter
import l2.showMessage
import navigation.Screen
import request.JsonParams
import s2.BaseFragment
import t1.Basket
import w1.RequestCallback
import z1.NorneNoController

/** The checkout: the order's fields in ProcessOrderView; the order goes as its payment asks. */
class CheckoutFragment : BaseFragment(R.layout.fragment_checkout), ProcessOrderView.OrderReadyListener {

    @Inject lateinit var controller: NorneNoController
    @Inject lateinit var basket: Basket

    /** The address from the address details screen (saved there for a signed-in client). */
    var address: Address? = null

    /** The pre-order date picked: the view is rebuilt when the address details screen comes back. */
    private var preOrderDate: Calendar? = null

    /** The web order whose 3-D Secure page is open, checked when the client comes back (also to a recreated screen). */
    private var paying: String? = null

    private val orderView get() = requireView() as ProcessOrderView

    override fun onCreate(savedInstanceState: Bundle?) {
        // The @Inject fields are filled before anything else in the lifecycle can read them.
        App.instance.getAppComponent().inject(this)
        super.onCreate(savedInstanceState)
        // The pending web order outlives a recreated screen, so onResume still checks it after the
        // payment page closes.
        paying = savedInstanceState?.getString("paying")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("paying", paying)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        KeyboardUtil(this)
        view.findViewById<FSToolbar>(R.id.personal_toolbar).setNavigationClickListener { App.instance.router.back() }
        orderView.listener = this
        orderView.selectUserAddressListener = { App.instance.router.open(AddressDetailsFragment.screen(this)) }
        orderView.flagListListener = { field ->
            AlertDialog.Builder(requireContext()).setItems(PhoneFormatter.formats.map { it.code }.toTypedArray()) { _, i ->
                val id = PhoneFormatter.formats[i].formatId
                // Any field other than the sender's phone gets the recipient's format.
                if (field == TextDataModelName.SENDER_PHONE_NUMBER) orderView.senderPhoneFormatId = id else orderView.recipientPhoneFormatId = id
                orderView.refreshPhoneNumberFields[field]?.invoke()
            }.show()
        }
        orderView.setupFields(basket.total)
        orderView.fillAddressFields(address)
        preOrderDate?.let(orderView.dateTimeHelper::setDate)
    }

    override fun onDestroyView() {
        // The view is rebuilt when this screen comes back from the address details screen, so the
        // picked date is kept here until onViewCreated sets it again.
        preOrderDate = orderView.selectedDate
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The client is back from the 3-D Secure page, so the server is asked whether the web
        // order is paid. paid then clears paying or opens a page again.
        paying?.let { orderView.showProgress(); send(CheckTransactionCommand(it), ::paid) }
    }

    /** Cash and cards on delivery go as an order; online payments as a web order, which answers whether it is paid. */
    override fun onOrderReady(order: JsonParams, payment: Payment) {
        // The address is added only when one was picked. It uses the Gson that reads the
        // responses.
        address?.let { order.add("address", ResponseHandler.gson.toJsonTree(it)) }
        orderView.showProgress()
        // Online and Google Pay orders go as web orders, which may answer with a 3-D Secure page.
        if (payment.type == "online" || payment.isGooglePay) {
            send(SendWebOrderCommand("new", order), ::paid)
        } else {
            // The basket is emptied only after the server accepts the order.
            send(SendOrderCommand(order)) { basket.items.clear(); getString(R.string.order_accepted, it.number.toString()) }
        }
    }

    /** An unpaid web order with a 3-D Secure page opens it (its params on the url); else a paid order empties the basket. */
    private fun paid(answer: SendWebOrderResponse): String? {
        // A page counts only while the order is unpaid and the page has a url.
        val page = answer.get3DS()?.takeIf { !answer.isCompleted && it.url != null }
        // Any answer without a page clears paying, so onResume stops checking.
        paying = page?.let { answer.orderId }
        if (page != null) {
            val url = Uri.parse(page.url).buildUpon().apply { page.params?.forEach { (k, v) -> appendQueryParameter(k, v) } }.build()
            startActivity(Intent(Intent.ACTION_VIEW, url))
            // No message is shown now; the result is checked in onResume when the client returns.
            return null
        }
        if (answer.isCompleted) basket.items.clear()
        return getString(if (answer.isCompleted) R.string.order_accepted else R.string.order_not_paid, answer.orderId)
    }

    /**
     * A null message shows nothing. Answers that arrive after the view is gone are dropped,
     * because orderView needs the view.
     */
    private fun <T : BaseResponse<*>> send(command: Command<T>, message: (T) -> String?) =
        controller.executeCommand(command, RequestCallback<T>().apply {
            onSuccess {
                if (view == null) return@onSuccess
                orderView.hideProgress()
                if (it.isError) requireContext().showMessage(it.error?.serverMessage) { } else message(it)?.let { text ->
                    requireContext().showMessage(text) { }
                }
            }
            onError {
                if (view == null) return@onError
                orderView.hideProgress()
                requireContext().showMessage(it.message) { }
            }
        })

    companion object {
        val screen = Screen("checkout") { CheckoutFragment() }
    }
}
