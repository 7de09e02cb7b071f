package j6

import com.norneno.data.dto.pickup.PickupAddress
import com.norneno.presentation.feature.maps.GeoLocationView

/**
 * A null list gives an empty list, never null.
 */
object MapFactory {
    /** A marker for each pickup address that has both coordinates. */
    fun createMarkers(pickupAddresses: List<PickupAddress>?): List<GeoLocationView.Marker> = pickupAddresses.orEmpty()
        .mapNotNull { address ->
            address.coordinates?.takeIf { it.latitude != null && it.longitude != null }?.let { GeoLocationView.Marker(address, it) }
        }
}
