/*
 * Builds GradientDrawable backgrounds in code: a rounded fill, or the same fill with a 1 dp
 * outline.
 */
package drawables

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import l2.toPx

object BackgroundDrawables {
    /**
     * cornerRadius is in pixels. Each call makes a new drawable, so changing one affects no other.
     */
    fun createSolid(color: Int, cornerRadius: Float): Drawable = GradientDrawable().apply {
        setColor(color)
        this.cornerRadius = cornerRadius
    }

    /** Filled, with a 1 dp outline. */
    fun createRounded(context: Context, cornerRadius: Float, fillColor: Int, strokeColor: Int): Drawable =
        (createSolid(fillColor, cornerRadius) as GradientDrawable).apply { setStroke(context.toPx(1), strokeColor) }
}
