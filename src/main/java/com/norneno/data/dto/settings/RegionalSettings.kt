/*
 * Gson-mapped, Serializable regional settings for fields, payments, info, bonuses, pre-order and
 * chat; the companion adds default sender fields to a non-null fields map.
 */
package com.norneno.data.dto.settings

import com.norneno.data.dto.PersonalFields
import com.norneno.data.dto.TextData
import com.norneno.data.dto.TextDataType
import com.norneno.data.dto.bonuses.BonusesSettings
import com.norneno.data.dto.chat.Chat
import com.norneno.data.dto.payment.Payment

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class RegionalSettings(
    @SerializedName("fields") val fields: Map<PersonalFields, List<TextData>>?,
    @SerializedName("payments") var payments: List<Payment>?,
    @SerializedName("info") val info: InfoSettings?,
    @SerializedName("bonuses") val bonusesSettings: BonusesSettings?,
    @SerializedName("preorder") val preOrderSettings: PreOrderSettings?,
    @SerializedName("chat") val chat: Chat?,
) : Serializable {

    companion object {

        /**
         * Null lists fail; otherwise the list passes when it has at least itemsCount items, so
         * size 2 with itemsCount 2 passes.
         */
        private fun <T> List<T>?.isNonNullAndHasItems(itemsCount: Int): Boolean {
            return if (this == null) false
            else this.size >= itemsCount
        }

        // Adds default sender fields (name, phone number) when the sender entry is absent
        fun fixFields(fields: Map<PersonalFields, List<TextData>>?): Map<PersonalFields, List<TextData>> {
            if (fields == null) return emptyMap()
            // A sender list with two or more items returns the same map instance without copying.
            if (fields.containsKey(PersonalFields.SENDER) &&
                fields[PersonalFields.SENDER].isNonNullAndHasItems(2)) {
                return fields
            }
            // LinkedHashMap keeps the incoming iteration order, and a newly added SENDER entry
            // goes last.
            val map = LinkedHashMap<PersonalFields, List<TextData>>()
            map.putAll(fields)
            // A sender entry that is null or has fewer than two items is kept as is, so {SENDER:
            // [name]} comes back as a copy with that single item.
            if (map.containsKey(PersonalFields.SENDER) &&
                !map[PersonalFields.SENDER].isNonNullAndHasItems(2)) {
                return map
            }
            map.putAll(mapOf(
                PersonalFields.SENDER to listOf(
                    TextData("name", true, 50, TextDataType.STRING),
                    TextData("phone_number", true, 20, TextDataType.PHONE))
            ))
            return map
        }
    }
}
