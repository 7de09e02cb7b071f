package com.norneno.presentation.feature.maps

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.norneno.data.dto.geolocation.GeoCoordinates
import com.norneno.data.dto.pickup.PickupAddress
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.pow
import kotlin.math.tan
import l2.accentColor
import l2.dp

/**
 * The app's map. It keeps the markers, the camera (centre and zoom), the marker whose info shows and
 * whether the user's own location shows, and places the markers by Web Mercator on 256dp tiles. The
 * tile renderer is not part of this build, so it draws the markers and their info over its
 * background, no tiles. A tap on a marker shows its info and hands its pickup address on.
 */
class GeoLocationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /** A pickup address at its coordinates. */
    class Marker(val pickupAddress: PickupAddress, val position: GeoCoordinates)

    var markers: List<Marker> = emptyList()
        private set
    var camera = GeoCoordinates(0f, 0f)
        private set
    var zoom = 0f
        private set
    var infoMarker: Marker? = null
        private set
    private var myLocation = true
    val isMyLocationEnabled get() = myLocation

    /** The largest zoom at which the markers, fitted into the view, may be shown; null once the camera is moved. */
    private var fitZoom: Float? = null

    var selectPickupAddressListener: ((PickupAddress) -> Unit)? = null

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.accentColor()
        textSize = context.dp(14)
    }

    fun setMyLocationEnabled(enabled: Boolean) {
        myLocation = enabled
    }

    fun moveCamera(target: GeoCoordinates, zoom: Float) {
        fitZoom = null
        camera = target
        this.zoom = zoom
        invalidate()
    }

    fun showMarkerInfo(title: String) {
        infoMarker = markers.firstOrNull { it.pickupAddress.name == title }
        invalidate()
    }

    /** The camera moves at once: there is no renderer to animate it. */
    fun showMarkers(markers: List<Marker>, fitBounds: Boolean, zoom: Int, animationDuration: Float) {
        this.markers = markers
        infoMarker = null
        if (fitBounds && markers.isNotEmpty()) {
            fitZoom = zoom.toFloat()
            fit()
        }
        invalidate()
    }

    /** Centres the markers, at the zoom that shows all of them once the view has its size. */
    private fun fit() {
        val max = fitZoom ?: return
        val lat = markers.map { it.position.latitude!! }
        val lon = markers.map { it.position.longitude!! }
        camera = GeoCoordinates((lat.min() + lat.max()) / 2, (lon.min() + lon.max()) / 2)
        val low = world(GeoCoordinates(lat.min(), lon.min()), 0f)
        val high = world(GeoCoordinates(lat.max(), lon.max()), 0f)
        val room = context.dp(48) * 2
        zoom = minOf(max, log2((width - room) / (high.x - low.x)), log2((height - room) / (low.y - high.y)))
            .takeIf { width > room && height > room && !it.isNaN() } ?: max
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) = fit()

    private fun world(point: GeoCoordinates, zoom: Float): PointF {
        val scale = context.dp(256) * 2f.pow(zoom)
        val lat = point.latitude!! * PI / 180
        return PointF((point.longitude!! + 180) / 360 * scale, ((1 - ln(tan(lat) + 1 / cos(lat)) / PI) / 2 * scale).toFloat())
    }

    private fun toScreen(point: GeoCoordinates): PointF {
        val p = world(point, zoom)
        val c = world(camera, zoom)
        return PointF(p.x - c.x + width / 2f, p.y - c.y + height / 2f)
    }

    override fun onDraw(canvas: Canvas) {
        markers.forEach {
            val p = toScreen(it.position)
            canvas.drawCircle(p.x, p.y, context.dp(8), paint)
            if (it == infoMarker) canvas.drawText(it.pickupAddress.name, p.x + context.dp(12), p.y, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action != MotionEvent.ACTION_UP) return true
        val tapped = markers.firstOrNull { toScreen(it.position).let { p -> hypot(p.x - event.x, p.y - event.y) } <= context.dp(24) }
            ?: return true
        showMarkerInfo(tapped.pickupAddress.name)
        selectPickupAddressListener?.invoke(tapped.pickupAddress)
        return true
    }
}
