package contracts

import com.norneno.data.dto.PersonalFields
import com.norneno.data.dto.TextData
import com.norneno.data.dto.address.Address
import u2.LoadingView

/** The address form: its fields, an address to edit, and what is done with the saved one. */
interface AddressDetailsContract : LoadingView {
    fun setFields(items: Map<PersonalFields, List<TextData>>)

    /**
     * addressSuccess gets the saved address; addressFailure gets a message to show.
     */
    fun setCallbacks(addressSuccess: (Address) -> Unit, addressFailure: (String) -> Unit)

    fun fillAddress(address: Address)
}
