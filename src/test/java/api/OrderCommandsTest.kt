/*
 * Sends orders through the stub backend and follows them through payment, cancellation, history,
 * courier location, bonuses, notifications and the address book. Orders come from BackendTest's
 * order and sendOrder helpers. Tests that sign in first let the stub tie those orders to that
 * client.
 */
package api

import api.command.CancelOrderCommand
import api.command.CheckTransactionCommand
import api.command.DeleteAddressCommand
import api.command.GetAddressesCommand
import api.command.GetBonusesCommand
import api.command.GetOrderHistoryCommand
import api.command.GetOrderLocationCommand
import api.command.NotificationsCommand
import api.command.OrderHistoryCommand
import api.command.PostAddressCommand
import api.command.SendOrderCommand
import api.command.SendWebOrderCommand
import com.norneno.data.dto.address.Address
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

class OrderCommandsTest : BackendTest() {

    @Test
    fun orderAnswersItsNumberAndSum() {
        val answer = run(SendOrderCommand(order(21)))
        // The stub uses the order id as the order's number, and the message title repeats it.
        assertEquals(answer.orderId, answer.number)
        assertEquals(351.0, answer.sumToPay!!, 0.0)
        assertEquals("Order ${answer.orderId}", answer.messageSettings!!.title)
    }

    @Test
    fun webOrderIsUnpaidUntilThePaymentIsMade() {
        val order = run(SendWebOrderCommand("new", order()))
        // A web order starts out incomplete with a 3-D Secure URL, and it stays unpaid until the
        // stub marks it paid.
        assertFalse(order.isCompleted)
        assertNotNull(order.get3DS()!!.url)
        assertFalse(run(CheckTransactionCommand(order.orderId)).isCompleted)
        stub.markPaid(order.orderId)
        assertTrue(run(CheckTransactionCommand(order.orderId)).isCompleted)
    }

    @Test
    fun orderIsCancelledOnce() {
        val id = sendOrder()
        assertTrue(run(CancelOrderCommand(id)).isSuccess)
        // A second cancel of the same order is refused with error code 3 rather than thrown.
        assertEquals(3, run(CancelOrderCommand(id)).error!!.code)
    }

    @Test
    fun historyComesByPagesAndByOrder() {
        signIn()
        val (first, second) = List(2) { sendOrder() }
        // With a page size of 1, a null cursor gives the newest order, and passing an id gives the
        // order before it.
        assertEquals(listOf(second), run(GetOrderHistoryCommand(null, 1)).data!!.map { it.id })
        assertEquals(listOf(first), run(GetOrderHistoryCommand(second, 1)).data!!.map { it.id })
        assertEquals(listOf(first), run(OrderHistoryCommand(first)).data!!.map { it.id })
    }

    @Test
    fun courierSetsOffFromThePickupAddress() {
        // The courier starts from the pickup branch, so its latitude is compared within 0.001.
        assertEquals(56.1513f, run(GetOrderLocationCommand(sendOrder())).data!!.latitude!!, 0.001f)
    }

    @Test
    fun orderCreditsBonusesAndNotifies() {
        signIn()
        val id = sendOrder()
        assertEquals(20.0, run(GetBonusesCommand(10, null)).data!!.balance, 0.0)
        // The newest notification names the accepted order by its id.
        assertEquals("Order $id is accepted", run(NotificationsCommand(null, 10)).data!!.first().message)
    }

    @Test
    fun addressesAreAddedUpdatedAndDeleted() {
        signIn()
        val address = Address().apply { street = "Lenina"; house = "1" }
        val id = run(PostAddressCommand(address)).data!!.addressId!!
        assertEquals(listOf("Lenina"), run(GetAddressesCommand()).data!!.map { it.street })
        // Reusing the address object with its id and the update action type edits the stored
        // address instead of adding a new one.
        run(PostAddressCommand(address.apply { addressId = id; street = "Mira"; actionType = "update" }))
        assertEquals(listOf("Mira"), run(GetAddressesCommand()).data!!.map { it.street })
        run(DeleteAddressCommand(id))
        assertEquals(emptyList<Address>(), run(GetAddressesCommand()).data)
    }
}
