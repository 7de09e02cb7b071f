/*
 * Shows a caller-supplied view in a material bottom sheet, with an optional row of buttons built
 * by a DialogBuilder initializer. newInstance stores the view and initializer and observes the
 * owner's lifecycle, so the owner's destruction dismisses the sheet. onViewCreated moves the
 * content into the sheet, adds the buttons and pads the content above them. onStart attaches a
 * sheet callback that tracks the drag offset, switches the indicator icon, snaps a released sheet
 * open or hidden, and dismisses at offset 0. onDestroyView drops all stored references, so a
 * recreated view dismisses at once.
 */
package com.norneno.presentation.base.bottomDialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.NorneNo.BratskDonYapon.R
import com.crashlytics.CrashlyticsManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import databinding.BottomDialogBinding
import dialogs.DialogBuilder
import utils.ResourceText
import utils.addButtons
import l2.getThemeColor
import utils.getTintedDrawable
import l2.gone
import utils.removeFromParent
import utils.setPadding
import l2.visible

class BottomDialog : BottomSheetDialogFragment(), LifecycleEventObserver {

    private var _binding: BottomDialogBinding? = null
    private var dismissCallback: (() -> Unit)? = null
    private var contentView: View? = null
    private var lifecycleOwner: LifecycleOwner? = null
    private var initializer: ((DialogBuilder) -> Unit)? = null

    /**
     * Last absolute slide offset from the sheet callback; starts at 1 and is read by onStart and
     * the release logic.
     */
    private var slideOffset: Float = 1.0F
    private var removeTopLineMargin = false
    /**
     * The behavior that already has the callback, compared by identity so the same behavior never
     * gets it twice.
     */
    private var callbackBehavior: BottomSheetBehavior<*>? = null

    /**
     * Null before the dialog exists or when it is not a BottomSheetDialog; every caller uses safe
     * calls.
     */
    private val behavior get() = (dialog as? BottomSheetDialog)?.behavior

    /**
     * Valid only from onCreateView until onDestroy; outside that span it throws
     * NullPointerException.
     */
    private val binding get() = _binding!!

    private fun expandSheet() {
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            super.onCreateDialog(savedInstanceState).also { dialog ->
                dialog.setOnShowListener {
                    // With collapsing skipped and peek height 0, the sheet has only expanded and
                    // hidden resting states.
                    behavior?.state = BottomSheetBehavior.STATE_EXPANDED
                    behavior?.skipCollapsed = true
                    behavior?.peekHeight = 0
                }
            }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        _binding = BottomDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, a recreated view finds contentView null and onViewCreated dismisses.
        lifecycleOwner?.lifecycle?.removeObserver(this)
        lifecycleOwner = null
        binding.bottomDialogContainer.removeAllViews()
        contentView = null
        dismissCallback = null
        initializer = null
    }

    override fun onStart() {
        super.onStart()
        // Called on every onStart; the callback is added once to each sheet's behavior.
        setupSheetCallback()
        // A sheet that was hidden or dragged to offset 0 or less before stopping is dismissed
        // instead of shown again.
        if (behavior?.state == BottomSheetBehavior.STATE_HIDDEN || slideOffset <= 0F) dismissAllowingStateLoss()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // dismissAllowingStateLoss avoids IllegalStateException when the owner's state is
            // already saved.
            Lifecycle.Event.ON_DESTROY -> dismissAllowingStateLoss()
            else -> {}
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val content = contentView
        // Fields set in newInstance are not kept in arguments, so a fragment recreated by the
        // system has no content and closes.
        if (content == null) {
            dismissAllowingStateLoss()
            return
        }
        // addView throws IllegalStateException if the view still has a parent, so it is detached
        // first.
        content.removeFromParent()

        val context = context ?: return
        val backgroundColor = context.getThemeColor(R.attr.colorBackground)
        binding.bottomDialogContentContainer.background = context.getTintedDrawable(R.drawable.bg_bottom_dialog, backgroundColor)
        val iconColor = context.getThemeColor(R.attr.colorIconLight)

        binding.bottomDialogIndicator.showDefault()
        binding.bottomDialogIndicator.applyState()

        with(binding.root) {
            if (binding.bottomDialogContentContainer.childCount > 0) binding.bottomDialogContentContainer.removeAllViews()
            binding.bottomDialogContentContainer.addView(content)
        }

        // Runs the initializer on a fresh builder and reads back its models; with no initializer,
        // the fresh builder's models are used.
        val buttons = DialogBuilder().also { initializer?.invoke(it) }.models
        if (buttons.isEmpty()) {
            binding.bottomDialogButtonContainer.gone()
            binding.bottomDialogContentContainer.setPadding(bottom = ResourceText.getDimen(R.dimen.spacing_huge))
        } else {
            binding.bottomDialogButtonContainer.visible()

            // addButtons returns the total button height, and each button click also hides the
            // sheet.
            val buttonsHeight = binding.bottomDialogButtonContainer.addButtons(buttons) {
                // hide dialog when click on any button
                hideSheet()
            }
            val params = binding.bottomDialogButtonContainer.layoutParams as? ViewGroup.MarginLayoutParams
            // Content is padded by the button height plus the container's vertical margins so
            // nothing sits under the buttons. For example, 120 + 16 + 8 gives 144.
            val paddingBottom = buttonsHeight + (params?.bottomMargin ?: 0) + (params?.topMargin ?: 0)

            binding.bottomDialogContentContainer.setPadding(bottom = paddingBottom)

        }
    }

    // The dismiss callback is invoked on every dismissal: by a button, a drag, code or the owner.
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.invoke()
    }

    private fun setupSheetCallback() {
        // A new dialog brings a new behavior, which then gets its own callback.
        if (callbackBehavior === behavior) return
        callbackBehavior = behavior
        behavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            // previousState and the two flags make the indicator change only on transitions, not
            // on every slide event.
            private var previousState = 0
            private var expanding = true
            private var collapsing = true

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Only SETTLING right after DRAGGING, that is a user release, triggers snapping,
                // and 0.8 is the threshold. For example, a release at 0.6 calls hideSheet and one
                // at 0.9 calls expandSheet.
                val wasDragging = previousState == BottomSheetBehavior.STATE_DRAGGING
                previousState = newState
                if (wasDragging) {
                    if (newState == BottomSheetBehavior.STATE_SETTLING) {
                        // a released sheet is expanded or hidden depending on its offset
                        if (slideOffset > 0.8) {
                            expandSheet()
                        } else {
                            hideSheet()
                        }
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Stored as an absolute value and read by onStart and the release logic.
                this@BottomDialog.slideOffset = Math.abs(slideOffset)

                // manipulate with expanding and collapsing icon
                val sheetStateMiddle = previousState != BottomSheetBehavior.STATE_EXPANDED
                        && previousState != BottomSheetBehavior.STATE_SETTLING
                        && slideOffset != 1F

                if (sheetStateMiddle) {
                    if (collapsing) {
                        with(binding.bottomDialogIndicator) {
                            showDragging()
                            applyState()
                        }
                        collapsing = false
                        expanding = true
                    }
                } else { // sheet is expanded or settling
                    if (expanding) {
                        with(binding.bottomDialogIndicator) {
                            showSettled()
                            applyState()
                        }
                    }
                    expanding = false
                    collapsing = true
                }

                // A sheet slid to offset 0 removes the fragment.
                if (this@BottomDialog.slideOffset <= 0F) {
                    dismissAllowingStateLoss()
                }
            }

        })
    }

    fun hideSheet() {
        // With a behavior, the sheet is driven to hidden through it rather than by removing the
        // fragment directly; BottomSheetDialog cancels itself once hidden. Without one, the
        // fragment is dismissed directly.
        if (behavior != null) {
            behavior?.state = BottomSheetBehavior.STATE_EXPANDED
            behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        } else super.dismissAllowingStateLoss()
    }

    fun setButtonEnabled(enable: Boolean, tag: String) {
        // Only the first child with a matching tag changes, and a tag with no match does nothing;
        // disabled buttons are dimmed to alpha 0.4.
        binding.bottomDialogButtonContainer.children
                .firstOrNull { it.tag == tag }
                ?.apply {
                    isEnabled = enable
                    alpha = if (enable) 1F else 0.4F
                }
    }

    fun setOnDismissCallback(f: (() -> Unit)?) {
        dismissCallback = f
    }

    /**
     * An IllegalStateException from show is logged and not rethrown, and the dialog then does not
     * appear.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
            CrashlyticsManager.logMessage("BottomDialog ${e.message}")
        }
    }

    companion object {

        /**
         * The lifecycle observer is added here, at construction, and the style is set before any
         * dialog is created.
         */
        fun newInstance(
                contentView: View,
                lifecycleOwner: LifecycleOwner,
                removeTopLineMargin: Boolean,
                initializer: ((DialogBuilder) -> Unit)?
        ) = BottomDialog().apply {
            this.contentView = contentView
            this.removeTopLineMargin = removeTopLineMargin
            this.initializer = initializer
            this.lifecycleOwner = lifecycleOwner
            lifecycleOwner.lifecycle.addObserver(this)
            this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.TransparentDialog)
        }

        /**
         * Always shows under the fixed tag "BottomDialog".
         */
        fun newInstanceAndShow(
                contentView: View,
                fragmentManager: FragmentManager,
                lifecycleOwner: LifecycleOwner,
                removeTopLineMargin: Boolean,
                initializer: ((DialogBuilder) -> Unit)?
        ): BottomDialog = newInstance(contentView, lifecycleOwner, removeTopLineMargin, initializer).also { dialog ->
            dialog.show(fragmentManager, "BottomDialog")
        }
    }
}
