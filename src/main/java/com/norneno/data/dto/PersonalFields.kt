/*
 * Names the sections of personal and order details, using the same keys as the JSON. Each constant
 * returns a string resource for its heading through getDescription. correlatePersonalFields maps a
 * raw key to a constant when the value arrives as plain text rather than through Gson.
 */
package com.norneno.data.dto

import com.NorneNo.BratskDonYapon.R
import com.google.gson.annotations.SerializedName
import java.io.Serializable

enum class PersonalFields : Serializable {
    @SerializedName("common_information")
    COMMON_INFORMATION {
        override fun getDescription(isContact: Boolean): Int {
            return R.string.history_details_common_information
        }
    },

    @SerializedName("sender")
    SENDER {
        // This is the only constant whose text depends on isContact; it returns the contact
        // heading when the flag is true and the sender heading otherwise.
        override fun getDescription(isContact: Boolean): Int {
            return if (isContact) {
                R.string.personal_info_contact
            } else {
                R.string.personal_info_sender
            }
        }
    },

    @SerializedName("recipient")
    RECIPIENT {
        override fun getDescription(isContact: Boolean): Int {
            return R.string.personal_info_recipient
        }
    },

    @SerializedName("address")
    ADDRESS {
        override fun getDescription(isContact: Boolean): Int {
            return R.string.personal_info_delivery_address
        }
    },

    @SerializedName("additional")
    ADDITIONAL {
        override fun getDescription(isContact: Boolean): Int {
            return R.string.personal_info_additional
        }
    },

    @SerializedName("prepayment")
    PREPAYMENT {
        override fun getDescription(isContact: Boolean): Int {
            return R.string.personal_info_pre_payment
        }
    },

    @SerializedName("basket")
    BASKET {
        override fun getDescription(isContact: Boolean): Int {
            return R.string.history_details_basket
        }
    },

    @SerializedName("history_operation")
    HISTORY_OPERATION {
        override fun getDescription(isContact: Boolean): Int {
            return R.string.history_details_history_operation
        }
    };

    /**
     * When called without an argument, the flag is false, so SENDER gives its sender heading.
     */
    abstract fun getDescription(isContact: Boolean = false): Int

    companion object {

        fun correlatePersonalFields(personalField: String?): PersonalFields {
            return when (personalField) {
                "common_information" -> COMMON_INFORMATION
                "sender" -> SENDER
                "recipient" -> RECIPIENT
                "address" -> ADDRESS
                "additional" -> ADDITIONAL
                "prepayment" -> PREPAYMENT
                "basket" -> BASKET
                "history_operation" -> HISTORY_OPERATION
                else -> COMMON_INFORMATION
            }
        }
    }
}
