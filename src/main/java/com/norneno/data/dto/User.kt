package com.norneno.data.dto

import com.norneno.data.dto.textdata.TextDataModelName

/**
 * What the client entered at the last checkout, kept for the next one: the fields by name, the
 * payment and the phone formats.
 */
class User {
    /**
     * Keyed by the name's toString().
     */
    private val data = HashMap<String, String>()
    var paymentTypeId: String? = null
    var senderPhoneFormatId: String? = null
    var recipientPhoneFormatId: String? = null

    /**
     * Returns null for a field never set.
     */
    fun getData(key: TextDataModelName): String? = data[key.toString()]

    fun setData(key: TextDataModelName, value: String) {
        data[key.toString()] = value
    }

    /** The format is the sender's or the recipient's as the key is the one's or the other's phone. */
    fun setPhoneFormat(key: TextDataModelName, formatId: String?) {
        // Any other key leaves both formats as they are.
        if (key == TextDataModelName.SENDER_PHONE_NUMBER) senderPhoneFormatId = formatId
        if (key == TextDataModelName.RECIPIENT_PHONE_NUMBER) recipientPhoneFormatId = formatId
    }
}
