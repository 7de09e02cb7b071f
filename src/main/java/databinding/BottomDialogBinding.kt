/*
 * Inflates the bottom_dialog layout and looks up its four child views once, at construction, for
 * typed access. Instances come only from inflate, which passes the inflated view in as root.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.NorneNo.BratskDonYapon.R
import com.norneno.presentation.base.bottomDialog.DialogIndicatorView

/** The views of layout/bottom_dialog, as view binding makes them. */
class BottomDialogBinding private constructor(val root: View) {
    /**
     * Each lookup is assigned to a non-null type, so a missing id fails when the binding is made,
     * not later when the view is used.
     */
    val bottomDialogContainer: LinearLayout = root.findViewById(R.id.bottom_dialog_container)
    val bottomDialogContentContainer: FrameLayout = root.findViewById(R.id.bottom_dialog_content_container)
    val bottomDialogIndicator: DialogIndicatorView = root.findViewById(R.id.bottom_dialog_indicator)
    val bottomDialogButtonContainer: LinearLayout = root.findViewById(R.id.bottom_dialog_button_container)

    companion object {
        // With attachToParent true, LayoutInflater returns the parent rather than the layout's own
        // view, so root is then the parent.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            BottomDialogBinding(inflater.inflate(R.layout.bottom_dialog, parent, attachToParent))
    }
}
