package com.norneno.data.dto.address

import com.NorneNo.BratskDonYapon.R

/** What an address is to the client; the spinner of the address form lists them in this order. */
enum class AddressType(private val description: Int, private val icon: Int) {
    /**
     * Both values are resource ids: a string and a drawable.
     */
    HOME(R.string.address_type_home, R.drawable.ic_address_home),
    WORK(R.string.address_type_work, R.drawable.ic_address_work),
    OTHER(R.string.address_type_other, R.drawable.ic_address_other);

    fun getDescriptionInt(): Int = description

    fun getIconRes(): Int = icon
}
