/*
 * Edits the checkout's delivery address. The form is built from the regional settings' fields and
 * prefilled with the checkout's address. A guest's address goes straight into the checkout. A
 * signed-in user's address is first posted with PostAddressCommand, then gets the server's id. In
 * both cases the screen goes back.
 */
package com.norneno.presentation.feature.address

import android.os.Bundle
import android.view.View
import api.command.PostAddressCommand
import com.NorneNo.BratskDonYapon.R
import com.norneno.data.dto.address.Address
import com.norneno.data.ws.response.SendAddressResponse
import com.norneno.domain.App
import com.norneno.presentation.feature.address.view.AddressDetailsView
import com.norneno.presentation.feature.personalinfo.CheckoutFragment
import com.norneno.presentation.utils.KeyboardUtil
import javax.inject.Inject
import l2.showMessage
import navigation.Screen
import p1.AppConfig2
import prefs.AuthStorage
import s2.BaseFragment
import w1.RequestCallback
import z1.NorneNoController

/** The address form of the checkout (its target fragment): the saved address goes back to it. */
class AddressDetailsFragment : BaseFragment(R.layout.fragment_address_details) {

    @Inject lateinit var controller: NorneNoController

    /**
     * Opening the screen through screen() is required; any other target fragment, or none, makes
     * this cast throw.
     */
    private val checkout get() = targetFragment as CheckoutFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        App.instance.getAppComponent().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        KeyboardUtil(this)
        val details = view as AddressDetailsView
        // With no regional settings, the form gets an empty field list.
        details.setFields(AppConfig2.getRegionalSettings()?.fields.orEmpty())
        checkout.address?.let(details::fillAddress)
        // The first callback receives a filled address to save; the second shows the message the
        // form reports.
        details.setCallbacks({ save(details, it) }, { requireContext().showMessage(it) { } })
    }

    private fun save(details: AddressDetailsView, address: Address) {
        // A guest (no session stored) has no saved addresses: the address goes into the order as it is.
        if (AuthStorage.getSession() == null) {
            checkout.address = address
            return App.instance.router.back()
        }
        details.showProgress()
        controller.executeCommand(PostAddressCommand(address), RequestCallback<SendAddressResponse>().apply {
            onSuccess {
                // The view may be destroyed while the request runs; the form and context are then
                // no longer usable.
                if (view == null) return@onSuccess
                details.hideProgress()
                // On a server error, the message is shown and the screen stays, so the user can
                // retry.
                if (it.isError) return@onSuccess requireContext().showMessage(it.error?.serverMessage) { }
                // The new id comes from the server; it stays null when the response has no data.
                address.id = it.data?.addressId
                checkout.address = address
                App.instance.router.back()
            }
            onError {
                if (view == null) return@onError
                details.hideProgress()
                requireContext().showMessage(it.message) { }
            }
        })
    }

    companion object {
        fun screen(checkout: CheckoutFragment) = Screen("address_details") {
            // The checkout becomes the target, which the checkout getter above reads back.
            AddressDetailsFragment().apply { @Suppress("DEPRECATION") setTargetFragment(checkout, 0) }
        }
    }
}
