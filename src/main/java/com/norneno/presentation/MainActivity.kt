/*
 * On a fresh start it loads settings, then makes sure a city is stored, then opens the first
 * screen; a failure at either call still leads on to the first screen. The activity is the
 * router's navigator between onResume and onPause. open puts each screen in one container, and
 * back pops them until none is left.
 */
package com.norneno.presentation

import android.os.Bundle
import api.command.GetSettingsCommand
import api.command.LocationsCommand
import com.NorneNo.BratskDonYapon.R
import com.norneno.data.ws.response.LocationsResponse
import com.norneno.data.ws.response.SettingsResponse
import com.norneno.domain.App
import com.norneno.presentation.feature.menu.MenuFragment
import n2.BaseActivity
import navigation.Navigator
import navigation.Screen
import prefs.AppSession
import javax.inject.Inject
import w1.RequestCallback
import z1.NorneNoController

/**
 * The launcher activity: shows the screens as fragments in one container, as App's router sends
 * them while it is resumed.
 */
class MainActivity : BaseActivity(), Navigator {

    @Inject lateinit var controller: NorneNoController

    /** The screen opened first. */
    private val firstScreen: Screen? = MenuFragment.screen

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injects controller before it is used in this method.
        App.instance.getAppComponent().inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Only on a fresh start: after recreation the fragment manager restores the screens, so
        // settings and the first screen are not requested again.
        if (savedInstanceState == null) controller.executeCommand(GetSettingsCommand(), RequestCallback<SettingsResponse>().apply {
            onSuccess { locate() }
            onError { locate() }
        })
    }

    /** While no city is stored, the first city with its first branch; then the first screen, also when a call fails. */
    private fun locate() {
        // Any non-zero stored city id counts as chosen and skips the locations call.
        if (AppSession.getCityId() != 0) return openFirst()
        controller.executeCommand(LocationsCommand(), RequestCallback<LocationsResponse>().apply {
            // An empty or missing list stores nothing and still opens the first screen; a city
            // without branches is stored with a null branch.
            onSuccess { answer -> answer.data?.firstOrNull()?.let { AppSession.setLocation(it, it.branches?.firstOrNull()) }; openFirst() }
            onError { openFirst() }
        })
    }

    private fun openFirst() {
        firstScreen?.let { App.instance.router.open(it) }
    }

    override fun onResume() {
        super.onResume()
        // Set here and removed in onPause, so this activity is the navigator only while it is
        // resumed.
        App.instance.navigatorStore.setNavigator(this)
    }

    override fun onPause() {
        App.instance.navigatorStore.removeNavigator()
        super.onPause()
    }

    override fun open(screen: Screen) {
        val manager = supportFragmentManager
        // Runs queued transactions first so that findFragmentById below sees the fragment now in
        // the container.
        manager.executePendingTransactions()
        val transaction = manager.beginTransaction().replace(R.id.main_container, screen.fragment(), screen.key)
        // The first screen goes into an empty container without a back-stack entry, so back from
        // it finishes the activity; each later screen is stacked under its key.
        if (manager.findFragmentById(R.id.main_container) != null) transaction.addToBackStack(screen.key)
        transaction.commit()
    }

    override fun back() {
        // popBackStackImmediate returns false when nothing is stacked, that is, on the first
        // screen, and the activity then closes.
        if (!supportFragmentManager.popBackStackImmediate()) finish()
    }
}
