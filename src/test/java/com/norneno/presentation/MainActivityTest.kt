package com.norneno.presentation

import android.os.Looper
import android.util.TypedValue
import app.session.ThemeManager
import com.NorneNo.BratskDonYapon.R
import com.norneno.domain.App
import navigation.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import s2.BaseFragment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startsWithAppThemeRecreatesOnThemeChangeAndMovesBetweenScreens() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(controller.get().theme.resolveAttribute(R.attr.colorMainText, TypedValue(), true))
        val before = controller.get()
        ThemeManager.recreateTheme()
        controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        val activity = controller.get()
        assertNotSame(before, activity)

        val router = (activity.application as App).secondaryStore
        fun shown(): String? {
            shadowOf(Looper.getMainLooper()).idle()
            return activity.supportFragmentManager.findFragmentById(R.id.main_container)?.tag
        }
        router.open(Screen("a") { BaseFragment() })
        router.open(Screen("b") { BaseFragment() })
        assertEquals("b", shown())
        router.back()
        assertEquals("a", shown())

        controller.pause()
        router.open(Screen("c") { BaseFragment() })
        assertEquals("a", shown())
        controller.resume()
        assertEquals("c", shown())
        router.back()
        router.back()
        router.back()
        shown()
        assertTrue(activity.isFinishing)
    }
}
