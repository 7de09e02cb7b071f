package com.norneno.data.dto.textdata

/**
 * The fields of the order and address forms; toString gives the field's name as the server's
 * TextData names it.
 */
enum class TextDataModelName(private val key: String) {
    ADDRESS_NAME("address_name"),
    ADDRESS_TYPE("address_type"),
    STREET("street"),
    HOUSE("house"),
    FLAT("flat"),
    ENTRANCE("entrance"),
    FLOOR("floor"),
    COMMENT("comment"),
    SELECT_ADDRESS("select_address"),
    SELECT_LOCATION("select_location"),
    SENDER_NAME("sender_name"),
    SENDER_PHONE_NUMBER("sender_phone_number"),
    RECIPIENT_NAME("recipient_name"),
    RECIPIENT_PHONE_NUMBER("recipient_phone_number"),
    PAYMENT_TYPE("payment_type"),
    CHANGE("change"),
    PRE_ORDER_PREPARE_FOR("pre_order_prepare_for"),
    PRE_ORDER_DELIVER_TO("pre_order_deliver_to");

    /**
     * Gives the server's key, not the constant's name: STREET prints "street". Titles rely on it,
     * as in the resource personal_info_street.
     */
    override fun toString(): String = key
}
