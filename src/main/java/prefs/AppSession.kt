package prefs

import com.norneno.data.dto.locations.Branch
import com.norneno.data.dto.locations.City
import java.math.RoundingMode
import java.util.TimeZone

/**
 * Where and how the client orders: chain, city and branch, delivery or pickup.
 */
object AppSession {
    private const val CHAIN_ID = "chain_id"
    private const val CITY_ID = "city_id"
    private const val TIME_ZONE = "time_zone"
    private const val BRANCH = "branch"
    private const val DELIVERY = "delivery"
    private const val LAST_UPDATE_ID = "last_update_id"

    /**
     * A separate "app_session" file, apart from app_config.
     */
    private val prefs get() = AppContext.prefs("app_session")

    /**
     * Both ids are 0 until setLocation stores a city.
     */
    fun getChainId(): Int = prefs.getInt(CHAIN_ID, 0)

    fun getCityId(): Int = prefs.getInt(CITY_ID, 0)

    /** 0 until a branch is chosen. */
    fun getBranchId(): Int = getSelectedBranch()?.id ?: 0

    /**
     * null until setLocation stores a branch.
     */
    fun getSelectedBranch(): Branch? = prefs.getJson(BRANCH, Branch::class.java)

    fun branch(): Branch? = getSelectedBranch()

    /** The map is off where the settings turn geolocation off. */
    fun isMapDisabled(): Boolean = AppConfig.getOptions()?.geolocationMode == false

    fun setLocation(city: City, branch: Branch?) {
        // Chain, city and time zone go in one edit.
        prefs.edit().putInt(CHAIN_ID, city.chainId).putInt(CITY_ID, city.id).putString(TIME_ZONE, city.timeZone).apply()
        // The branch goes in a second write; a null branch removes the one chosen before.
        prefs.putJson(BRANCH, branch)
    }

    /** Delivery until the client picks pickup. */
    fun isDelivery(): Boolean = prefs.getBoolean(DELIVERY, true)

    /**
     * Reads the same key, so it is always the opposite of isDelivery.
     */
    fun isPickup(): Boolean = !isDelivery()

    fun setDelivery(delivery: Boolean) = prefs.edit().putBoolean(DELIVERY, delivery).apply()

    /** The city's time zone, the device's until a city is chosen. */
    fun getTimeZone(): TimeZone = prefs.getString(TIME_ZONE, null)?.let { TimeZone.getTimeZone(it) } ?: TimeZone.getDefault()

    /** Discounts are rounded to two decimals, halves up. */
    fun roundingScale(): Int = 2

    /**
     * HALF_UP at scale 2: 2.345 becomes 2.35, and 2.344 becomes 2.34.
     */
    fun roundingMode(): RoundingMode = RoundingMode.HALF_UP

    /** The id of the last data update the app recorded, 0 while none is. */
    fun getLastUpdateId(): Int = prefs.getInt(LAST_UPDATE_ID, 0)
}
