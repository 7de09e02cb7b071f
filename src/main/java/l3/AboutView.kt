package l3

import com.norneno.data.dto.about.About
import com.norneno.data.dto.delivery.TimePeriod
import com.norneno.data.dto.pickup.PickupAddress

/** What the about screen shows and the refresh it asks for. */
interface AboutView {
    fun setOnRefreshListener(listener: () -> Unit)

    fun showProgress()

    fun hideProgress()

    fun scrollToSchedule()

    /**
     * phone, days and pickupAddresses may each be null.
     */
    fun showAbout(about: About, phone: String?, days: List<TimePeriod>?, pickupAddresses: List<PickupAddress>?)

    fun showPickupAddresses(pickupAddresses: List<PickupAddress>?)
}
