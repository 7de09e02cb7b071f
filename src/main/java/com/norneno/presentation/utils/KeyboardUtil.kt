/*
 * Pads the bottom of a fragment's view by the height the keyboard takes from the window, found by
 * comparing the window's visible bottom with the largest bottom seen so far. The constructor
 * registers with the fragment's view lifecycle, which attaches the global layout listener to the
 * activity's decor view on start and detaches it on stop. Each layout pass runs onLayoutChanged,
 * which reads the visible frame, updates maxBottom and sets the padding. The fragment is held
 * weakly, so every step returns quietly once it is gone.
 */
package com.norneno.presentation.utils

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.NorneNo.BratskDonYapon.R

import java.lang.ref.WeakReference

import kotlin.math.max

import l2.hideKeyboard
import l2.toDimensionPixelSize

import p1.AppConfig2

import s2.BaseFragment

/**
 * Этот класс можно использовать для автоматического изменения нижнего отступа вьюшки в момент появления/скрытия клавиатуры.
 * KeyboardUtil устанавливает ViewTreeObserver.OnGlobalLayoutListener на decorView скрина и отслеживает изменения его высоты.
 * По высоте клавиатуры вычисляется нижний отступ и на фрагментной вьюхе устанавливается
 */
class KeyboardUtil(fragment: BaseFragment) : LifecycleEventObserver {
    private val fragmentRef = WeakReference(fragment)
    /**
     * Largest visible bottom seen since creation or the last orientation change; it serves as the
     * bottom with no keyboard shown.
     */
    private var maxBottom = 0
    private val visibleFrame = Rect()
    private val bottomNavHeight by lazy(BottomNavHeightProvider)
    /**
     * Last orientation seen; a change resets maxBottom, because the old baseline belongs to the
     * other screen shape.
     */
    private var orientation = fragment.resources.configuration.orientation
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener(::onLayoutChanged)

    init {
        fragment.viewLifecycleOwner.lifecycle.addObserver(this)
    }

    private fun getDecorView(): View? {
        val f = fragmentRef.get() ?: return null
        return f.requireActivity().window.decorView
    }

    private fun getFragmentView(): View? {
        return fragmentRef.get()?.view
    }

    private fun getVisibleBottom(): Int {
        getDecorView()?.getWindowVisibleDisplayFrame(visibleFrame)
        maxBottom = max(maxBottom, visibleFrame.bottom)
        return visibleFrame.bottom
    }


    private fun onLayoutChanged() {
        val v = getFragmentView() ?: return
        if (orientation != v.resources.configuration.orientation) {
            orientation = v.resources.configuration.orientation
            maxBottom = 0
            applyBottomPadding(0, v)
            v.hideKeyboard()
            return
        }
        // Example: maxBottom 2000 and a visible bottom of 1200 give 800; with a bottom navigation
        // height of 150 the padding becomes 650.
        var newBottom = maxBottom - getVisibleBottom()
        if (AppConfig2.hasBottomNavigation()) {
            newBottom -= bottomNavHeight
        }
        // Zero or less means the keyboard covers nothing beyond the bottom navigation, so the
        // padding is cleared.
        if (newBottom > 0) {
            applyBottomPadding(newBottom, v)
        } else {
            applyBottomPadding(0, v)
        }
    }

    private fun applyBottomPadding(padding: Int, v: View) {
        if (v.paddingBottom == padding) return
        v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, padding)
    }


    fun removeLayoutListener() {
        getDecorView()?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
    }

    fun addLayoutListener() {
        // Removing first keeps a repeated ON_START from registering the same listener twice.
        removeLayoutListener()
        getDecorView()?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> addLayoutListener()
            Lifecycle.Event.ON_STOP -> removeLayoutListener()
            else -> {}
        }
    }

    private object BottomNavHeightProvider: Function0<Int> {
        /**
         * Through the lazy delegate, this runs once, on first use, and the pixel size is reused
         * afterwards.
         */
        override fun invoke(): Int = R.dimen.bottom_nav_bar_height.toDimensionPixelSize()
    }
}
