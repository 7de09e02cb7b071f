package com.norneno.presentation

import android.os.Bundle
import com.NorneNo.BratskDonYapon.R
import com.norneno.domain.App
import com.norneno.presentation.feature.menu.MenuFragment
import n2.BaseActivity
import navigation.Navigator
import navigation.Screen

/**
 * The launcher activity: shows the screens as fragments in one container, as App's router sends
 * them while it is resumed.
 */
class MainActivity : BaseActivity(), Navigator {

    /** The screen opened first. */
    private val firstScreen: Screen? = MenuFragment.screen

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        if (savedInstanceState == null) firstScreen?.let { App.instance.secondaryStore.open(it) }
    }

    override fun onResume() {
        super.onResume()
        App.instance.primaryStore.setNavigator(this)
    }

    override fun onPause() {
        App.instance.primaryStore.removeNavigator()
        super.onPause()
    }

    override fun open(screen: Screen) {
        val manager = supportFragmentManager
        manager.executePendingTransactions()
        val transaction = manager.beginTransaction().replace(R.id.main_container, screen.fragment(), screen.key)
        if (manager.findFragmentById(R.id.main_container) != null) transaction.addToBackStack(screen.key)
        transaction.commit()
    }

    override fun back() {
        if (!supportFragmentManager.popBackStackImmediate()) finish()
    }
}
