/*
 * Drives checkout end to end: the input groups built for each mode, validation messages, orders
 * sent to the stub, an online payment through a 3-D Secure page, pre-order dates, phone formats,
 * the address screen and keyboard padding. open() either presses back from a screen already open
 * or launches MainActivity. It puts two Philadelphias in an empty basket and taps the basket
 * button, so it can be called again within a test after settings change. inputs() rebuilds a map
 * from model name to input view over every TitleListView on the shown screen, in screen order, so
 * it serves both the checkout and the address details screen. message() reads the latest dialog
 * only while it is showing, which is how validation and order results are checked.
 */
package com.norneno.presentation.feature.personalinfo

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import api.BackendTest
import api.get
import com.NorneNo.BratskDonYapon.R
import com.google.gson.JsonParser
import com.norneno.data.dto.User
import com.norneno.data.dto.textdata.TextDataModelName.*
import com.norneno.presentation.MainActivity
import com.norneno.presentation.base.view.inputView.TextInputView
import com.norneno.presentation.base.view.titlelist.TitleListView
import com.norneno.presentation.feature.address.AddressDetailsFragment
import com.norneno.presentation.feature.menu.MenuFragment
import com.norneno.presentation.feature.menu.view.FoodItemView
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import l2.children
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDisplay
import prefs.AppSession
import prefs.AuthStorage

@Config(qualifiers = "w360dp-h3000dp")
class CheckoutTest : BackendTest() {
    private lateinit var activity: MainActivity
    /**
     * Kept so the payment test can pause and resume the same activity.
     */
    private lateinit var app: ActivityController<MainActivity>
    /**
     * Whatever fragment sits in the main container, looked up again on each use.
     */
    private val shown get() = activity.supportFragmentManager.findFragmentById(R.id.main_container)!!
    private val checkout get() = shown as CheckoutFragment

    /** The menu (back from the checkout, if open), two Philadelphias in the basket, and the checkout from the basket button. */
    private fun open() {
        // A second call goes back to the menu with the back press instead of launching again.
        if (::activity.isInitialized) activity.onBackPressed() else activity = launch().also { app = it }.get()
        idle { (shown as? MenuFragment)?.view?.findViewById<ViewGroup>(R.id.menu_recycler_view)?.children.orEmpty().any { it is FoodItemView } }
        val menu = shown as MenuFragment
        val food = menu.requireView().findViewById<ViewGroup>(R.id.menu_recycler_view).children.filterIsInstance<FoodItemView>()
            .first { it.food!!.name == "Philadelphia" }.food!!
        // Only an empty basket is filled, so a reopened checkout after a failed send keeps the
        // same two items.
        if (menu.basket.items.isEmpty()) repeat(2) { menu.basket.add(food) }
        menu.requireView().findViewById<View>(R.id.menu_basket_button).performClick()
        idle { shown is CheckoutFragment && shown.view != null }
    }

    /**
     * A calendar this many days from now, in the default time zone.
     */
    private fun daysAhead(days: Int) = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, days) }

    /** The pre-order field's date dialog set to the day, then its time dialog set to the hour and answered with the button. */
    private fun pick(day: Calendar, hour: Int = 12, button: Int = DialogInterface.BUTTON_POSITIVE) {
        // Tapping the field's edit text opens the date dialog, and its positive button leads on to
        // the time dialog.
        inputs().getValue(PRE_ORDER_DELIVER_TO).edit().performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(hour, 0) }.getButton(button).performClick()
        idle()
    }

    private fun groups() = views(shown.requireView()).filterIsInstance<TitleListView>()
    /**
     * Keys are model names; if two views shared one, the map would keep the later view.
     */
    private fun inputs() = groups().flatMap { it.getInputViews().entries }.associate { it.key.modelName to it.value }
    private fun TextInputView.edit() = views(this).filterIsInstance<EditText>().first()
    private fun TextInputView.spinner() = views(this).filterIsInstance<Spinner>().first()
    /**
     * Visibility is toggled on the input's parent, not on the input itself.
     */
    private fun TextInputView.shown() = (parent as View).visibility == View.VISIBLE
    private fun titles() = groups().map { (it.getChildAt(0) as TextView).text.toString() }
    private fun message() = (ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message))?.text?.toString()
    private fun send(until: () -> Boolean = { true }) {
        shown.requireView().findViewById<View>(R.id.send_order).performClick()
        idle(until)
    }

    @Test
    fun checkoutShowsTheGroupsAndPaymentsOfTheMode() {
        open()
        assertEquals(listOf("Contact details", "Delivery address", "Payment"), titles())
        val payments = inputs().getValue(PAYMENT_TYPE).spinner()
        assertEquals(listOf("Cash", "Card online"), (0 until payments.count).map { payments.getItemAtPosition(it).toString() })
        assertEquals(listOf(SENDER_NAME, SENDER_PHONE_NUMBER, SELECT_ADDRESS, PRE_ORDER_DELIVER_TO, PAYMENT_TYPE, CHANGE), inputs().keys.toList())
        // Change is asked only for cash; selecting Card online at position 1 hides it.
        assertTrue(inputs().getValue(CHANGE).shown())
        payments.setSelection(1)
        idle { !inputs().getValue(CHANGE).shown() }

        // In pickup mode the address group disappears and the pre-order field becomes
        // PRE_ORDER_PREPARE_FOR.
        AppSession.setDelivery(false)
        open()
        assertEquals(listOf("Contact details", "Payment"), titles())
        assertEquals(listOf(SENDER_NAME, SENDER_PHONE_NUMBER, PRE_ORDER_PREPARE_FOR, CHANGE), inputs().keys.toList())
        assertTrue(inputs().getValue(CHANGE).shown())
    }

    @Test
    fun theToolbarShowsTheTitle() {
        open()
        assertTrue("Checkout" in texts(shown.requireView().findViewById(R.id.personal_toolbar)))
    }

    @Test
    fun aMissingFieldStopsTheOrderAndAFilledOneIsSentAndSaved() {
        open()
        inputs().getValue(SENDER_PHONE_NUMBER).setText("9000000001")
        send()
        // With only the phone filled, sending stops at a dialog naming the missing field, and the
        // basket is kept.
        assertEquals("Fill in: Name", message())
        assertTrue(checkout.basket.items.isNotEmpty())

        inputs().getValue(SENDER_NAME).setText("Ann")
        inputs().getValue(CHANGE).setText("1000")
        send { message()?.startsWith("Order ") == true }
        // The order number is the message's second word, so the text is checked against itself
        // apart from that word.
        assertEquals("Order ${message()!!.split(' ')[1]} is accepted", message())
        assertTrue(checkout.basket.items.isEmpty())
        val user = AuthStorage.getUser()
        assertEquals("Ann", user.getData(SENDER_NAME))
        // Cash, first in the list, is saved as payment type "1" along with the name. The reopened
        // checkout comes back filled, with the phone formatted as (900) 000-00-01.
        assertEquals("1", user.paymentTypeId)

        open()
        assertEquals("Ann", inputs().getValue(SENDER_NAME).getTextValue())
        assertEquals("(900) 000-00-01", inputs().getValue(SENDER_PHONE_NUMBER).getTextValue())
    }

    @Test
    fun anOnlinePaymentOpensThe3DSPageAndIsCheckedOnComingBack() {
        // A saved user with payment type "2" starts on Card online, which hides the change field.
        AuthStorage.saveUser(User().apply { paymentTypeId = "2" })
        open()
        assertFalse(inputs().getValue(CHANGE).shown())
        assertEquals("Card online", inputs().getValue(PAYMENT_TYPE).getTextValue())
        inputs().getValue(SENDER_NAME).setText("Ann")
        inputs().getValue(SENDER_PHONE_NUMBER).setText("9000000001")
        // Runs twice: the first order stays unpaid, and the second is marked paid in the stub
        // before returning.
        for (paid in listOf(false, true)) {
            send { shadowOf(activity.application).peekNextStartedActivity() != null }
            val page = shadowOf(activity.application).nextStartedActivity
            val id = page.data!!.getQueryParameter("order_id")!!
            assertEquals(Intent.ACTION_VIEW to "http://backend.example/payment/3ds?order_id=$id", page.action to page.dataString)
            // The page actually loads, and its text contains 3-D Secure.
            assertTrue(URL(page.dataString).readText().contains("3-D Secure"))
            if (paid) stub.markPaid(id)
            // Pausing and resuming stands in for returning from the payment page; the order is
            // checked then, and a dialog shows the result.
            app.pause().resume()
            idle { message() != null }
            // Read again from the controller after the resume.
            activity = app.get()
            assertEquals("Order $id is " + if (paid) "accepted" else "not paid", message())
            // The basket empties only when the order was paid.
            assertEquals(paid, checkout.basket.items.isEmpty())
            // Dismissed so the next pass's message() sees only the new dialog.
            ShadowDialog.getLatestDialog().dismiss()
        }
    }

    @Test
    fun thePreOrderDateIsFilledAndAnInvalidOrDismissedOneIsAnError() {
        // With only_in_work_time off, 12:00 is accepted on any day.
        stub.catalogue["branch"]["settings"]["preorder"].asJsonObject.addProperty("only_in_work_time", false)
        open()
        val input = inputs().getValue(PRE_ORDER_DELIVER_TO)
        pick(daysAhead(1))
        assertEquals(SimpleDateFormat("dd.MM.yyyy").format(daysAhead(1).time) + " 12:00", input.getTextValue())
        assertNull(input.edit().error)

        pick(daysAhead(10))
        // Ten days exceeds the three-day limit, giving both a message and a field error.
        assertEquals("Orders are taken no more than 3 days ahead", message())
        assertNotNull(input.edit().error)

        // The field is cleared and the time dialog cancelled, so the empty field ends up marked as
        // an error.
        input.setInputText("")
        pick(daysAhead(1), button = DialogInterface.BUTTON_NEGATIVE)
        assertNotNull(input.edit().error)
    }

    @Test
    fun aTimeOutsideTheBranchsHoursOfThatWeekdayIsRefused() {
        // Raising maximum_days to 9 keeps the next Sunday, at most seven days away, within range.
        stub.catalogue["branch"]["settings"]["preorder"]["time_limits"]["delivery"].asJsonObject.addProperty("maximum_days", 9)
        open()
        val input = inputs().getValue(PRE_ORDER_DELIVER_TO)
        // Days are counted in the session's time zone. The do-while steps at least one day, so if
        // today is Sunday the next one is used.
        val day = Calendar.getInstance(AppSession.getTimeZone()).apply { do add(Calendar.DAY_OF_MONTH, 1) while (get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) }
        // 21:00 on Sunday is outside the branch's hours for that weekday; the same hour on the
        // following Monday is accepted.
        pick(day, hour = 21)
        assertEquals("The branch is closed at that time", message())
        assertNotNull(input.edit().error)
        day.add(Calendar.DAY_OF_MONTH, 1)
        pick(day, hour = 21)
        assertEquals("%td.%<tm.%<tY 21:00".format(day), input.getTextValue())
    }

    @Test
    fun theCountryCodeOffersThePhoneFormatsAndTheChosenOneIsSent() {
        open()
        val sender = inputs().getValue(SENDER_PHONE_NUMBER)
        // The "+7" code is a tappable view that opens the list of phone formats.
        sender.withText("+7").performClick()
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        assertEquals(listOf("+7", "+375"), (0 until list.count).map { list.getItemAtPosition(it).toString() })
        // Item 1 is +375. Its format then lays out the digits as +375 (29) 123-45-67 and is saved
        // as format id "2".
        list.performItemClick(null, 1, 1)
        sender.setText("291234567")
        assertEquals("+375 (29) 123-45-67", views(sender).filterIsInstance<TextView>().filter { it.isShown }.drop(1).joinToString(" ") { it.text })
        inputs().getValue(SENDER_NAME).setText("Ann")
        send { message()?.startsWith("Order ") == true }
        assertEquals("2", AuthStorage.getUser().senderPhoneFormatId)
    }

    @Test
    fun phoneFieldsKeepTheSendersAndRecipientsFormats() {
        // A recipient phone field added to the branch settings gives the checkout a second phone
        // input.
        stub.catalogue["branch"]["settings"]["fields"].asJsonObject.add("recipient", JsonParser.parseString("""[{"name": "phone_number", "type": "phone"}]"""))
        // Sender and recipient formats are stored separately, and each keeps its own value after
        // sending.
        AuthStorage.saveUser(User().apply { senderPhoneFormatId = "2"; recipientPhoneFormatId = "1" })
        open()

        val sender = inputs().getValue(SENDER_PHONE_NUMBER)
        val recipient = inputs().getValue(RECIPIENT_PHONE_NUMBER)
        sender.setText("291234567")
        recipient.setText("9001234567")
        assertEquals("+375 (29) 123-45-67", views(sender).filterIsInstance<TextView>().filter { it.isShown }.drop(1).joinToString(" ") { it.text })
        assertEquals("(900) 123-45-67", recipient.getTextValue())
        inputs().getValue(SENDER_NAME).setText("Ann")
        send { message()?.startsWith("Order ") == true }
        assertEquals("2", AuthStorage.getUser().senderPhoneFormatId)
        assertEquals("1", AuthStorage.getUser().recipientPhoneFormatId)
    }

    @Test
    fun selectAddressSavesANewThenAnExistingAddressAndFillsTheCheckout() {
        open()
        inputs().getValue(SELECT_ADDRESS).edit().performClick()
        idle { shown is AddressDetailsFragment && shown.view != null }
        val button = shown.requireView().findViewById<TextView>(R.id.address_details_button)
        assertEquals(listOf(ADDRESS_NAME, ADDRESS_TYPE, STREET, HOUSE, FLAT, COMMENT), inputs().keys.toList())
        button.performClick()
        // Street is required, so saving without it stops at a dialog.
        assertEquals("Fill in: Street", message())

        inputs().getValue(STREET).setText("Lenina")
        inputs().getValue(HOUSE).setText("1")
        inputs().getValue(ADDRESS_TYPE).spinner().setSelection(1)
        // Signing in before saving stores the address with an id. The spinner's second type is
        // saved as "WORK".
        signIn()
        button.performClick()
        idle { shown is CheckoutFragment && shown.view != null }
        // The checkout shows the street uppercased, followed by the house.
        assertEquals("LENINA, 1", inputs().getValue(SELECT_ADDRESS).getTextValue())
        val id = checkout.address!!.id!!
        assertEquals("WORK", checkout.address!!.type)

        inputs().getValue(SELECT_ADDRESS).edit().performClick()
        idle { shown is AddressDetailsFragment && shown.view != null }
        assertEquals(1, inputs().getValue(ADDRESS_TYPE).spinner().selectedItemPosition)
        // An existing address reopens with its type and a Save button, and changing the house
        // keeps the same id.
        assertEquals("Save", shown.requireView().findViewById<TextView>(R.id.address_details_button).text)
        inputs().getValue(HOUSE).setText("2")
        shown.requireView().findViewById<View>(R.id.address_details_button).performClick()
        idle { shown is CheckoutFragment && shown.view != null }
        assertEquals("LENINA, 2", inputs().getValue(SELECT_ADDRESS).getTextValue())
        assertEquals(id, checkout.address!!.id)
    }

    @Test
    fun aGuestsAddressGoesBackToTheCheckoutAndIntoTheOrder() {
        open()
        inputs().getValue(SELECT_ADDRESS).edit().performClick()
        idle { shown is AddressDetailsFragment && shown.view != null }
        inputs().getValue(HOUSE).setText("1")
        shown.requireView().findViewById<View>(R.id.address_details_button).performClick()
        assertEquals("Fill in: Street", message())

        inputs().getValue(STREET).setText("Lenina")
        shown.requireView().findViewById<View>(R.id.address_details_button).performClick()
        idle { shown is CheckoutFragment && shown.view != null }
        assertEquals("LENINA, 1", inputs().getValue(SELECT_ADDRESS).getTextValue())
        inputs().getValue(SENDER_NAME).setText("Ann")
        inputs().getValue(SENDER_PHONE_NUMBER).setText("9000000001")
        send { message()?.startsWith("Order ") == true }
        // The order body carries the street as typed, while the field shows it uppercased.
        assertEquals("Lenina", stub.orderBodies().last()["address"]["street"].asString)
    }

    @Test
    fun aPickedPreOrderDateOutlivesTheAddressScreenAndIsSent() {
        stub.catalogue["branch"]["settings"]["preorder"].asJsonObject.addProperty("only_in_work_time", false)
        open()
        val date = daysAhead(1)
        pick(date)
        inputs().getValue(SELECT_ADDRESS).edit().performClick()
        idle { shown is AddressDetailsFragment && shown.view != null }
        // Going back from the address screen without saving must leave the picked date in place.
        activity.onBackPressed()
        idle { shown is CheckoutFragment && shown.view != null }
        assertEquals(SimpleDateFormat("dd.MM.yyyy").format(date.time) + " 12:00", inputs().getValue(PRE_ORDER_DELIVER_TO).getTextValue())
        inputs().getValue(SENDER_NAME).setText("Ann")
        inputs().getValue(SENDER_PHONE_NUMBER).setText("9000000001")
        send { message()?.startsWith("Order ") == true }
        // The order body's date begins with yyyy-MM-dd HH:mm, so its first 16 characters are
        // compared.
        assertEquals(SimpleDateFormat("yyyy-MM-dd").format(date.time) + " 12:00", stub.orderBodies().last()["date"].asString.take(16))
    }

    @Test
    fun keyboardPadsTheViewAndRotationDropsThePadding() {
        open()
        val decor = activity.window.decorView
        // One layout pass runs at full height before the display shrinks, so the next pass sees
        // the height change.
        decor.viewTreeObserver.dispatchOnGlobalLayout()
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(2200)
        decor.viewTreeObserver.dispatchOnGlobalLayout()
        // 800 is the 3000 height from the qualifiers less the 2200 set on the display.
        assertEquals(800, shown.requireView().paddingBottom)
        shown.requireView().resources.configuration.orientation = Configuration.ORIENTATION_LANDSCAPE
        decor.viewTreeObserver.dispatchOnGlobalLayout()
        // In landscape the bottom padding drops back to 0.
        assertEquals(0, shown.requireView().paddingBottom)
    }
}
