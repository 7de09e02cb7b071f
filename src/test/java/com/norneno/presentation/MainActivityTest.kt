/*
 * Runs MainActivity against the stubbed backend of the BackendTest harness. Each test launches the
 * activity and then reads the stored settings, the menu fragment or the fragment in the main
 * container. The first test launches twice to show that the city and branch from the first start
 * are kept. The last test steps the app router while the controller pauses and resumes the
 * activity, so screens and back presses take effect in the order the lifecycle allows.
 */
package com.norneno.presentation

import android.os.Looper
import android.util.TypedValue
import api.BackendTest
import app.session.ThemeManager
import com.NorneNo.BratskDonYapon.R
import com.norneno.domain.App
import navigation.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import api.get
import org.robolectric.Shadows.shadowOf
import prefs.AppConfig
import prefs.AppSession
import s2.BaseFragment

class MainActivityTest : BackendTest() {

    @Test
    fun startStoresTheSettingsAndOnceTheFirstCityAndBranchThenOpensTheMenu() {
        val menu = launch().get().supportFragmentManager.findFragmentByTag("menu")!!.requireView()
        idle { texts(menu).any { it.startsWith("Today ") } }
        assertEquals("#E53935", AppConfig.getMainColor())
        assertEquals(listOf(1, 1), listOf(AppSession.getCityId(), AppSession.getBranchId()))
        // The first location is renumbered before the second launch, so a city id still at 1 means
        // the stored choice was not replaced by the backend's first location.
        stub.catalogue["locations"][0].asJsonObject.addProperty("id", 2)
        launch()
        assertEquals(1, AppSession.getCityId())
    }

    @Test
    fun withoutTheBackendTheMenuStillOpens() {
        stub.stop()
        launch()
        assertEquals(0, AppSession.getCityId())
    }

    @Test
    fun startsWithAppThemeRecreatesOnThemeChangeAndMovesBetweenScreens() {
        val controller = launch()
        assertTrue(controller.get().theme.resolveAttribute(R.attr.colorMainText, TypedValue(), true))
        val before = controller.get()
        ThemeManager.recreateTheme()
        // The theme change takes effect on resume; once the looper idles, the controller holds a
        // new activity instance.
        controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        val activity = controller.get()
        assertNotSame(before, activity)

        val router = (activity.application as App).router
        // Idles first so that pending router transactions are applied, then reports the tag of the
        // fragment in the main container.
        fun shown(): String? {
            shadowOf(Looper.getMainLooper()).idle()
            return activity.supportFragmentManager.findFragmentById(R.id.main_container)?.tag
        }
        router.open(Screen("a") { BaseFragment() })
        router.open(Screen("b") { BaseFragment() })
        assertEquals("b", shown())
        router.back()
        assertEquals("a", shown())

        // A screen opened while paused stays off screen until resume.
        controller.pause()
        router.open(Screen("c") { BaseFragment() })
        assertEquals("a", shown())
        controller.resume()
        assertEquals("c", shown())
        // Four backs are more than the screens opened here, so the last one finishes the activity.
        repeat(4) { router.back() }
        shown()
        assertTrue(activity.isFinishing)
    }
}
