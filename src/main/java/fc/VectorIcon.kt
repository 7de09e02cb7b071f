/*
 * Parses a vector drawable's XML resource once, in the constructor, keeping each path's geometry
 * with its own Paint. This lets findPath recolour one path by its android:name. draw maps the
 * viewport onto the current bounds on every call.
 */
package fc

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.graphics.PathParser
import org.xmlpull.v1.XmlPullParser

/** A drawable of a vector resource's paths, each of which can be recoloured by its android:name. */
class VectorIcon(context: Context, @DrawableRes id: Int) : Drawable() {

    class Path(val name: String?, val path: android.graphics.Path) {
        /**
         * Only name and pathData are read from the XML, so a path paints in Paint's default black
         * until setFillColor is called.
         */
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        fun setFillColor(color: Int) {
            paint.color = color
        }
    }

    private val paths = mutableListOf<Path>()
    /**
     * 24 is kept when the vector tag has no viewport attributes.
     */
    private var viewportWidth = 24f
    private var viewportHeight = 24f
    private val density = context.resources.displayMetrics.density

    init {
        val parser = context.resources.getXml(id)
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            // Only start tags matter; end tags and text are skipped.
            if (parser.eventType != XmlPullParser.START_TAG) continue
            when (parser.name) {
                "vector" -> {
                    viewportWidth = parser.getAttributeFloatValue(ANDROID, "viewportWidth", viewportWidth)
                    viewportHeight = parser.getAttributeFloatValue(ANDROID, "viewportHeight", viewportHeight)
                }
                "path" -> paths += Path(
                    parser.getAttributeValue(ANDROID, "name"),
                    PathParser.createPathFromPathData(parser.getAttributeValue(ANDROID, "pathData"))
                )
            }
        }
        // Closes the resource's XML parser once the document has been read.
        parser.close()
    }

    fun findPath(name: String): Path? = paths.firstOrNull { it.name == name }

    override fun draw(canvas: Canvas) {
        // Save and restore keep this translation and scale from leaking to the caller's canvas.
        val save = canvas.save()
        canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())
        // For example, a 24-unit viewport in 48 px bounds scales by 2. Width and height scale
        // separately, so non-square bounds stretch the icon.
        canvas.scale(bounds.width() / viewportWidth, bounds.height() / viewportHeight)
        paths.forEach { canvas.drawPath(it.path, it.paint) }
        canvas.restoreToCount(save)
    }

    /**
     * Viewport units are taken as dp: 24 at density 2.0 gives 48 px.
     */
    override fun getIntrinsicWidth(): Int = (viewportWidth * density).toInt()

    override fun getIntrinsicHeight(): Int = (viewportHeight * density).toInt()

    /**
     * Paint.setColor replaces alpha too, so a later setFillColor undoes this alpha for that path.
     */
    override fun setAlpha(alpha: Int) = paths.forEach { it.paint.alpha = alpha }

    override fun setColorFilter(colorFilter: ColorFilter?) = paths.forEach { it.paint.colorFilter = colorFilter }

    @Deprecated("Deprecated in Drawable")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    private companion object {
        /**
         * The namespace URI used to read android: attributes from the parser.
         */
        const val ANDROID = "http://schemas.android.com/apk/res/android"
    }
}
