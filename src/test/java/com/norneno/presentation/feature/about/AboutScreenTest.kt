/*
 * Tests the about screen shown in MainActivity's main container: the phone card, the pickup
 * addresses with their map, the opening hours and company info, pull-to-refresh, and the dial,
 * route and map taps. open() launches the activity and reaches the screen either through the
 * router or through the menu toolbar's first image action. It then polls with waitFor until an
 * AboutViewImpl is attached and its card group has children, and the other helpers read cards,
 * rows and texts from that view. Tests edit the stub catalogue before open(), except the refresh
 * test, which edits it afterwards and raises the timestamp before reloading.
 */
package com.norneno.presentation.feature.about

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import api.BackendTest
import api.get
import com.NorneNo.BratskDonYapon.R
import com.norneno.data.dto.geolocation.GeoCoordinates
import com.norneno.domain.App
import com.norneno.presentation.MainActivity
import com.norneno.presentation.feature.about.view.AboutCardView
import com.norneno.presentation.feature.about.view.AboutViewImpl
import com.norneno.presentation.feature.maps.GeoLocationView
import java.time.Duration
import l2.children
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import android.widget.ImageView
import com.norneno.presentation.feature.menu.view.MenuViewImpl

class AboutScreenTest : BackendTest() {
    private lateinit var activity: ActivityController<MainActivity>
    /**
     * Robolectric shadow of the application, used to read the next started activity and to make
     * unresolvable intents throw.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    /**
     * Makes up to 3000 attempts, each advancing the main looper by 10 ms and sleeping 2 ms of real
     * time, so a value has about 30 s of looper time to appear. The first non-null result is
     * returned, and otherwise the test fails with the assertion error.
     */
    private fun <T> waitFor(get: () -> T?): T {
        repeat(3000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            get()?.let { return it }
            Thread.sleep(2)
        }
        throw AssertionError("timed out")
    }

    /** Opens the screen through the router, or as the menu's delivery-info action does. */
    private fun open(fromMenu: Boolean = false): AboutViewImpl {
        activity = launch()
        if (fromMenu) (activity.get().supportFragmentManager.findFragmentByTag("menu")!!.view as MenuViewImpl)
            .getToolbar().children.filterIsInstance<ImageView>().first().performClick()
        else App.instance.router.open(AboutFragment.screen())
        val view = waitFor { activity.get().supportFragmentManager.findFragmentById(R.id.main_container)?.view as? AboutViewImpl }
        // The view can attach before its data is bound, so the cards are awaited as a separate
        // step.
        waitFor { cards(view).takeIf { it.isNotEmpty() } }
        return view
    }

    private fun <T : View> View.find(id: Int): T = findViewById<T>(id)!!

    private fun cards(view: View) = view.find<ViewGroup>(R.id.about_group).children

    /**
     * Rows come from the card's group view, not from the card's direct children.
     */
    private fun rows(card: View) = (card as AboutCardView).groupView.children

    private fun text(view: View, id: Int) = view.find<TextView>(id).text.toString()

    private fun map(view: View) = view.find<GeoLocationView>(R.id.aboutMap)

    @Test
    fun showsPhonePickupAddressesScheduleAndCompanyInfoInOrder() {
        val cards = cards(open())
        assertEquals("+7 3953 00-00-00", text(cards[0], R.id.about_phone_text))
        // Card 0 is the phone card, which has no title; the three titled cards follow in this
        // order.
        assertEquals(listOf("Pickup points", "Opening hours", "About us"), cards.drop(1).map { (it as AboutCardView).title })
        val days = rows(cards[2]).map { text(it, R.id.about_schedule_day) + " " + text(it, R.id.about_schedule_period) }
        // Rows 0, 4 and 6 are sampled, and Sunday shows "-" in place of a period.
        assertEquals(listOf("Monday 10:00-22:00", "Friday 10:00-23:00", "Sunday -"), listOf(days[0], days[4], days[6]))
        val html = shadowOf(rows(cards[3])[0] as WebView).lastLoadDataWithBaseURL.data
        // The info card's first row is a WebView loaded with HTML whose inline style sets zero
        // margin plus the text and background colours ahead of the content.
        assertTrue(html, html.contains("<style>body { margin: 0;  color: #212121; background-color: #FFFFFF;}</style><p>"))
    }

    @Test
    fun pullToRefreshLoadsAgainWithoutFullScreenProgress() {
        val view = open()
        stub.catalogue["about"].asJsonObject.addProperty("phone", "+7 3953 11-11-11")
        // The timestamp is raised by one alongside the edited phone, so the reloaded catalogue
        // differs from the one first loaded.
        stub.catalogue.addProperty("timestamp", stub.catalogue["timestamp"].asLong + 1)
        val refresh = view.find<SwipeRefreshLayout>(R.id.about_view_refresh)
        refresh.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // A pull refresh keeps the full-screen progress view hidden, since the swipe indicator
        // already shows progress.
        assertEquals(View.GONE, view.find<View>(R.id.progress_view).visibility)
        waitFor { cards(view).takeIf { text(it[0], R.id.about_phone_text) == "+7 3953 11-11-11" } }
        assertFalse(refresh.isRefreshing)
        // The reload replaces the cards rather than appending to them, so there are still four.
        assertEquals(4, cards(view).size)
    }

    @Test
    fun menuDeliveryInfoOpensItScrolledToSchedule() {
        val view = open(fromMenu = true)
        val scroll = view.find<NestedScrollView>(R.id.about_view)
        waitFor { scroll.scrollY.takeIf { it > 0 } }
        // Opened from the menu, the scroll offset ends at the schedule card's top plus the map's
        // height.
        assertEquals(cards(view)[2].top + map(view).height, scroll.scrollY)
    }

    @Test
    fun phoneDialsAndWithoutDialerOnlyLogs() {
        val phone = cards(open())[0]
        phone.performClick()
        val intent = app.nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, intent.action)
        assertEquals("+7 3953 00-00-00", intent.data!!.schemeSpecificPart)
        // With checkActivities on, starting an activity that nothing resolves throws
        // ActivityNotFoundException. The second tap must catch it and log it under the Crashlytics
        // tag instead of crashing.
        app.checkActivities(true)
        phone.performClick()
        assertTrue(ShadowLog.getLogsForTag("Crashlytics").any { it.throwable is ActivityNotFoundException })
    }

    @Test
    fun pickupRowMovesCameraShowsInfoAndOpensRouteOnceAtATime() {
        val view = open()
        val rows = rows(cards(view)[1])
        assertEquals(listOf("Centre", "Lenina 1"), listOf(text(rows[0], R.id.about_name_text), text(rows[0], R.id.about_address_text)))
        // Only rows 0 and 2 show the route arrow, and the divider is hidden after the last of the
        // three rows.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.VISIBLE), rows.map { it.find<View>(R.id.about_address_arrow).visibility })
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), rows.map { it.find<View>(R.id.about_divider).visibility })
        val map = map(view)
        rows[0].performClick()
        // A row tap centres the camera on that address at zoom 15, opens its info marker and
        // starts a route whose data ends with the name in brackets.
        assertEquals(GeoCoordinates(56.1513f, 101.634f) to 15f, map.camera to map.zoom)
        assertEquals("Centre", map.infoMarker!!.pickupAddress.name)
        assertTrue(app.nextStartedActivity.dataString!!.endsWith("(Centre)"))
        rows[1].performClick()
        // A second row tapped before any pause starts nothing; a route opens again only after the
        // activity pauses and resumes.
        assertNull(app.nextStartedActivity)
        activity.pause().resume()
        rows[1].performClick()
        // The second row leaves the camera where the first tap put it. Its route uses a geo query
        // with the URL-encoded address text.
        assertEquals(GeoCoordinates(56.1513f, 101.634f), map.camera)
        assertEquals("geo:0,0?q=Mira%2010", app.nextStartedActivity.dataString)
    }

    @Test
    fun withoutMapsAppEachRouteTapSaysSo() {
        val row = rows(cards(open())[1])[0]
        app.checkActivities(true)
        // Runs twice to show that the dialog appears on every tap, not only on the first.
        repeat(2) {
            row.performClick()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertTrue(dialog.isShowing)
            assertEquals("No app on this device can show the route.", dialog.findViewById<TextView>(android.R.id.message)!!.text)
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(dialog.isShowing)
        }
    }

    @Test
    fun mapShowsMarkersWithoutOwnLocationAndMarkerTapOpensRoute() {
        // With the third pickup address removed from the branch, the map holds the single Centre
        // marker.
        stub.catalogue["locations"][0]["branches"][0]["pickup_addresses"].asJsonArray.remove(2)
        val map = map(open())
        assertEquals(listOf("Centre"), map.markers.map { it.pickupAddress.name })
        assertFalse(map.isMyLocationEnabled)
        // Touches need a laid-out map, so the test waits for a non-zero width first.
        waitFor { map.width.takeIf { it > 0 } }
        fun tap(x: Float, y: Float) = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            map.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), it, x, y, 0))
        }
        // A corner tap misses the marker and opens nothing; the centre tap hits it.
        tap(0f, 0f)
        assertNull(app.nextStartedActivity)
        tap(map.width / 2f, map.height / 2f)
        assertEquals("Centre", map.infoMarker!!.pickupAddress.name)
        assertTrue(app.nextStartedActivity.dataString!!.endsWith("(Centre)"))
    }

    @Test
    fun withoutPhonePickupAddressesDaysAndMapsShowsBranchHoursAndInfo() {
        // With no phone, no work_time, geolocation mode off and no pickup addresses, only the
        // hours and about cards remain. The hours card still has seven rows, and the map is hidden
        // with no markers.
        stub.catalogue["about"].asJsonObject.apply { remove("phone"); remove("work_time") }
        stub.catalogue["settings"]["options"].asJsonObject.addProperty("geolocation_mode", false)
        stub.catalogue["locations"][0]["branches"][0].asJsonObject.remove("pickup_addresses")
        val view = open()
        assertEquals(listOf("Opening hours", "About us"), cards(view).map { (it as AboutCardView).title })
        assertEquals(7, rows(cards(view)[0]).size)
        assertEquals(View.GONE, map(view).visibility)
        assertTrue(map(view).markers.isEmpty())
    }
}
