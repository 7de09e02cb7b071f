/*
 * Shows a web image fitted to the screen in a dialog fragment. The URL goes in the fragment's
 * arguments, not a constructor, so a dialog the system recreates still finds it.
 */
package d5

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.norneno.presentation.base.view.WebImageView

/** Shows the image of that URL whole in a dialog; a tap closes it. */
class ImageViewer(private val manager: FragmentManager, private val url: String) {

    /**
     * The URL key also serves as the fragment tag.
     */
    fun show() = Dialog().apply { arguments = bundleOf(URL to url) }.show(manager, URL)

    /**
     * Keeps a public no-argument constructor, since the fragment manager recreates it by
     * reflection after a configuration change.
     */
    class Dialog : DialogFragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            WebImageView(inflater.context).apply {
                load(arguments?.getString(URL), true, ImageView.ScaleType.FIT_CENTER)
                setOnClickListener { dismiss() }
            }
    }

    private companion object {
        const val URL = "image_viewer_url"
    }
}
