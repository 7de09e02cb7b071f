/*
 * Builds the about screen as a vertical list of cards from data passed in through the AboutView
 * interface: a phone row, pickup-address rows, a schedule card and an HTML company description.
 * Child views are looked up lazily by id and set up in onFinishInflate, so the layout must contain
 * views with those ids. showAbout clears and refills aboutGroup on every call, while
 * showPickupAddresses fills the map separately. Taps on an address row and taps on a map marker
 * both end in openRoute, which lets only one route request run at a time.
 */
package com.norneno.presentation.feature.about.view

import android.content.ActivityNotFoundException
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import androidx.annotation.StringRes
import androidx.core.widget.NestedScrollView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.crashlytics.CrashlyticsManager
import com.norneno.data.dto.about.About
import com.norneno.data.dto.delivery.TimePeriod
import com.norneno.data.dto.geolocation.GeoCoordinates
import com.norneno.data.dto.pickup.PickupAddress
import com.norneno.presentation.base.view.ProgressView
import com.norneno.presentation.feature.maps.GeoLocationView
import j6.ExternalIntents
import j6.MapFactory
import l2.CollectionUtils
import l2.ColorFormatter
import l2.accentColor
import l2.children
import l2.colorAttr
import l2.isVisible
import l2.lazyView
import l2.showDialog
import l2.toStringLazy
import l3.AboutView
import prefs.AppSession
import r2.withDialog
import com.NorneNo.BratskDonYapon.R

class AboutViewImpl @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        @AttrRes defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), AboutView {

    private val progressViewLazy = lazyView<ProgressView>(R.id.progress_view)
    private val progressView: ProgressView by progressViewLazy

    private val aboutGroupLazy = lazyView<ViewGroup>(R.id.about_group)
    private val aboutGroup: ViewGroup by aboutGroupLazy

    private val swipeRefreshLazy = lazyView<SwipeRefreshLayout>(R.id.about_view_refresh)
    private val swipeRefresh: SwipeRefreshLayout by swipeRefreshLazy

    private val scrollViewLazy = lazyView<NestedScrollView>(R.id.about_view)
    private val scrollView: NestedScrollView by scrollViewLazy

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Set while a route request is open and reset by the callback given to
     * ExternalIntents.openRoute, so repeated taps in between are ignored.
     */
    private var routeInProgress = false
    private var pickupAddressList: List<PickupAddress>? = null

    /**
     * Holds the runnable posted by scrollToSchedule until it runs and clears itself.
     */
    private var pendingScroll: Runnable? = null

    /**
     * Returns the target's top minus the parent's top, each taken from View.top, which is relative
     * to that view's own parent.
     */
    private fun relativeTop(targetView: View, parentView: View): Int {
        val targetFrame = Rect()
        val parentFrame = Rect()
        targetView.getGlobalVisibleRect(targetFrame)
        parentView.getGlobalVisibleRect(parentFrame)
        return targetView.top - parentView.top
    }

    /**
     * Inflates a card without attaching it, so the caller decides when to add it. The title is the
     * string resource in lazy form, which scrollToSchedule later matches against.
     */
    private fun createCardView(@StringRes titleRes: Int) = inflater.inflate(R.layout.about_card_group, aboutGroup, false)
            .let { it as AboutCardView }.apply { title = titleRes.toStringLazy() }

    private fun openRoute(title: String?, address: String?, latitude: Double?, longitude: Double?, phone: String?) {
        try {
            if (!routeInProgress) {
                routeInProgress = true
                ExternalIntents.openRoute(context, title, address, latitude, longitude, phone) {
                    routeInProgress = false
                }
            }
        } catch (e: ActivityNotFoundException) {
            CrashlyticsManager.logThrowable(e)
            context.showDialog(R.string.about_route_error) {
                withDialog(negativeButtonListener = {})
            }
        }
    }

    override fun setOnRefreshListener(listener: () -> Unit) {
        swipeRefresh.setOnRefreshListener { listener() }
    }

    override fun showProgress() {
        // Skips the progress view while the pull-to-refresh spinner is already running, so a
        // refresh the user started shows only the spinner.
        if (!swipeRefresh.isRefreshing) progressView.show()
    }

    override fun hideProgress() {
        // Clears both indicators, whichever one showProgress used.
        if (swipeRefresh.isRefreshing) swipeRefresh.isRefreshing = false
        progressView.hide()
    }

    override fun scrollToSchedule() {
        // Returns without scrolling when there is no schedule card, for example when neither the
        // days list nor the branch work time gave any periods.
        val schedule: AboutCardView = aboutGroup.children.filterIsInstance<AboutCardView>()
                .firstOrNull { it.title == R.string.about_schedule.toStringLazy() } ?: return
        val run = Runnable {
            // Example: a card top of 800 with a visible map 300 high scrolls to 1100; with the map
            // gone it scrolls to 800.
            val scrollTo = relativeTop(schedule, scrollView) + if (mapView.isVisible) mapView.height else 0
            scrollView.scrollTo(0, scrollTo)
            pendingScroll = null
        }
        // Runs 500 ms later, so the positions are measured after a later layout pass rather than
        // right after the cards were added.
        postDelayed(run, 500)
        pendingScroll = run
    }

    override fun showAbout(about: About, phone: String?, days: List<TimePeriod>?, pickupAddresses: List<PickupAddress>?) {
        // Clearing first stops repeated calls from stacking duplicate cards. Cards are then added
        // in the order phone, pickup addresses, schedule, information, and each helper adds
        // nothing for empty input.
        aboutGroup.removeAllViews()

        pickupAddressList = pickupAddresses

        addPhone(phone)
        addPickupAddresses(pickupAddresses)
        // Uses the branch's work time from the session when no days are passed in.
        addSchedule(days ?: AppSession.branch()?.workTime?.daysGlued)
        addInformation(about.information)
    }

    private fun addPhone(phone: String?) {
        // A null or empty phone adds nothing; otherwise the row goes straight into aboutGroup, not
        // inside a card.
        if (!phone.isNullOrEmpty()) {
            inflater.inflate(R.layout.about_phone, aboutGroup, false)
                    .let { it as PhoneView }
                    .apply { bindPhone(phone) }
                    .let(aboutGroup::addView)
        }
    }

    private fun addInformation(info: String?) {
        if (!info.isNullOrEmpty()) {
            val cardView: AboutCardView = createCardView(R.string.title_about_company)

            inflater
                    .inflate(R.layout.about_text, aboutGroup, false)
                    .let { it as WebView }
                    .apply {
                        // Fixes the text zoom at 100 percent.
                        settings.textZoom = 100

                        // Viewport meta tag that sizes the page against the device's real density.
                        val base = "<head><meta name='viewport' content='target-densityDpi=device-dpi'/></head>"
                        // Splits only at the first closing brace. Example: "body { margin: 0
                        // }<p>Hi</p>" gives "body { margin: 0 " and "<p>Hi</p>". The theme's text
                        // and background colors are then inserted before that brace is put back.
                        val listStyles = info.split("}", limit = 2)

                        if (listStyles.isEmpty()) return

                        val styles =
                                listStyles.getOrNull(0)
                                        .plus(" color: ${ColorFormatter.toHex(this@AboutViewImpl.context.colorAttr(R.attr.colorMainText))};")
                                        .plus(" background-color: ${ColorFormatter.toHex(this@AboutViewImpl.context.colorAttr(R.attr.colorBackground))};")
                                        .plus("}")

                        // With no base or history URL, the page is built from the string alone as
                        // UTF-8 HTML.
                        loadDataWithBaseURL(
                                null,
                                base + styles.plus(listStyles.getOrNull(1)),
                                "text/html",
                                "utf-8",
                                null
                        )
                    }
                    .also { cardView.addItem(it) }
                    .also {
                        // The card is attached only after the WebView has been added to it.
                        aboutGroup.addView(cardView)
                    }
        }
    }

    private fun addSchedule(schedule: List<TimePeriod>?) {
        // A null or empty schedule adds no card.
        if (!CollectionUtils.isEmpty(schedule)) {
            val cardView: AboutCardView = createCardView(R.string.about_schedule)
            // Each row gets its index along with its period.
            schedule?.forEachIndexed { index, timePeriod ->
                inflater.inflate(R.layout.about_schedule, aboutGroup, false)
                        .let { it as ScheduleView }
                        .apply { bind(index, timePeriod) }
                        .also(cardView::addItem)
            }
            // Called once all rows are in the card and before the card is attached; the pickup
            // card follows the same order.
            cardView.finishLayout()
            aboutGroup.addView(cardView)
        }
    }

    private fun addPickupAddresses(pickupAddresses: List<PickupAddress>?) {
        if (!CollectionUtils.isEmpty(pickupAddresses)) {
            val cardView: AboutCardView = createCardView(R.string.about_pickup_address)
            pickupAddresses?.forEach {
                inflater.inflate(R.layout.about_pickup_address, cardView.groupView, false)
                        .let { it as PickupAddressesView }
                        .apply {
                            bind(it.name, it.address, it.coordinates?.latitude, it.coordinates?.longitude, it.phone)
                            // A tap on a row centres the map on the address when both coordinates
                            // are present, shows the marker info for that name, then opens a
                            // route.
                            addressListener = { name, address, latitude, longitude, phone ->
                                if (latitude != null && longitude != null) {
                                    // Zoom level 15 matches the zoom used for the markers in
                                    // showPickupAddresses.
                                    mapView.moveCamera(GeoCoordinates(latitude, longitude), 15f)
                                }
                                mapView.showMarkerInfo(name)
                                openRoute(name, address, latitude?.toDouble(), longitude?.toDouble(), phone)
                            }
                        }.also(cardView::addItem)

            }
            cardView.finishLayout()
            aboutGroup.addView(cardView)
        }
    }

    /**
     * The lazy child views are first used here, once the layout's children exist. The map never
     * shows the user's own location and is removed from layout when the session disables maps.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        swipeRefresh.setColorSchemeColors(context.accentColor())
        mapView.setMyLocationEnabled(false)
        if (AppSession.isMapDisabled()) {
            mapView.visibility = View.GONE
        }
    }

    override fun showPickupAddresses(pickupAddresses: List<PickupAddress>?) {
        // Fits the camera to all markers.
        mapView.showMarkers(MapFactory.createMarkers(pickupAddresses), fitBounds = true, zoom = 15, animationDuration = 11f)
        // A marker tap opens a route, with any missing coordinate passed as 0.0.
        mapView.selectPickupAddressListener = {
            openRoute(it.name, it.address, it.coordinates?.latitude?.toDouble()
                    ?: 0.0, it.coordinates?.longitude?.toDouble() ?: 0.0, it.phone)
        }
    }

    private val mapViewLazy = lazyView<GeoLocationView>(R.id.aboutMap)
    private val mapView: GeoLocationView by mapViewLazy

}
