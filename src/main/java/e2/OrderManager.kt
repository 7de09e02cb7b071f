/*
 * Gates and assembles an order. checkOrder stops an empty or too-small basket and tells the client
 * why. createOrder turns the injected Basket, the payment, an optional date, bonuses and the field
 * views into a JsonParams body. Both read the pickup or delivery choice from AppSession.
 */
package e2

import android.content.Context
import com.NorneNo.BratskDonYapon.R
import com.google.gson.JsonArray
import com.norneno.data.dto.TextDataType
import com.norneno.data.dto.payment.Payment
import delivery.DeliveryZoneInfo
import h3.FieldModel
import inputs.InputType
import java.text.SimpleDateFormat
import java.util.Calendar
import javax.inject.Inject
import k2.PhoneFormatter
import l2.showMessage
import prefs.AppSession
import request.JsonParams
import request.putInt
import request.putNumber
import request.putString
import t1.Basket
import u2.FieldInput

/** Checks the basket and builds the order to send from it and the checkout's fields. */
class OrderManager @Inject constructor(private val basket: Basket) {

    /** The basket holds something, and a delivery reaches the minimal order; else the client is told. */
    fun checkOrder(context: Context): Boolean {
        // DeliveryZoneInfo gives 0.0 when the branch data lack a minimum, so then any non-empty
        // delivery basket passes.
        val minimal = DeliveryZoneInfo.minimalOrder()
        val message = when {
            // The empty check comes first, so an empty basket gets this message even on delivery.
            basket.items.isEmpty() -> context.getString(R.string.order_error_empty_basket)
            // Pickup skips the minimum. The message shows it truncated: a 499.9 minimum reads as
            // 499.
            AppSession.isDelivery() && basket.total < minimal -> context.getString(R.string.order_error_minimal, minimal.toInt())
            else -> return true
        }
        context.showMessage(message) { }
        return false
    }

    /**
     * {payment_id, delivery_method, items: [{parameter_id, count, modifiers: [{id, count}]}],
     * bonuses, date}, with the typed-in fields under their groups' names ({"sender": {"name": ...}}).
     */
    fun createOrder(
        inputViews: Map<FieldModel, FieldInput>,
        payment: Payment,
        date: Calendar?,
        bonuses: Double
    ): JsonParams = JsonParams().apply {
        putString("payment_id", payment.id)
        putString("delivery_method", if (AppSession.isPickup()) "pickup" else "courier")
        add("items", JsonArray().apply {
            basket.items.forEach { item ->
                add(JsonParams().apply {
                    putInt("parameter_id", item.parameter.parameterId)
                    putInt("count", item.count)
                    add("modifiers", JsonArray().apply {
                        // Modifiers from all groups are flattened, and only those chosen at least
                        // once are sent. An item with none chosen sends an empty array.
                        item.parameter.categoryModifiers.flatMap { it.modifiers.orEmpty() }.filter { it.count > 0 }
                            .forEach { add(JsonParams().apply { putInt("id", it.id); putInt("count", it.count) }) }
                    })
                })
            }
        })
        // Zero or negative bonuses leave the key out.
        if (bonuses > 0) putNumber("bonuses", bonuses)
        // Formatted in the date's own time zone, so the picked wall-clock time is sent as picked,
        // not converted to the device's zone.
        date?.let { putString("date", SimpleDateFormat("yyyy-MM-dd HH:mm:ss").apply { timeZone = it.timeZone }.format(it.time)) }
        inputViews.forEach { (model, input) ->
            val text = input.getTextValue()?.takeIf { model.inputType == InputType.EDIT && it.isNotBlank() } ?: return@forEach
            val group = model.field.name.lowercase()
            // The group's object is made on its first field and found again for later ones, so all
            // fields of a group share one object.
            val values = getAsJsonObject(group) ?: JsonParams().also { add(group, it) }
            // A phone is passed through full of its own field's format, so sender and recipient
            // may use different formats.
            values.putString(model.name, if (model.type == TextDataType.PHONE) PhoneFormatter.getPhoneNumber(model.phoneFormatId).full(text) else text)
        }
    }
}
