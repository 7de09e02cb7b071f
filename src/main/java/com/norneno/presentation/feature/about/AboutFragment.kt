/*
 * Shows the about screen. The pickup addresses from the session appear at once, then
 * GetAboutCommand loads the about data with a progress indicator. Pull to refresh runs the same
 * load, never scrolling. Only the first load may scroll to the opening hours, as the screen's
 * arguments ask.
 */
package com.norneno.presentation.feature.about

import android.os.Bundle
import android.view.View
import api.command.GetAboutCommand
import com.NorneNo.BratskDonYapon.R
import com.norneno.data.ws.response.AboutResponse
import com.norneno.domain.App
import javax.inject.Inject
import l3.AboutView
import navigation.Screen
import prefs.AppSession
import s2.BaseFragment
import w1.RequestCallback
import z1.NorneNoController

/** The about screen: the branch's about data and its pickup addresses. */
class AboutFragment : BaseFragment(R.layout.fragment_about) {

    @Inject lateinit var norneNoController: NorneNoController

    override fun onCreate(savedInstanceState: Bundle?) {
        // The controller must be injected before the base class's onCreate, which may already need
        // it.
        App.instance.getAppComponent().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val aboutView = view as AboutView
        aboutView.setOnRefreshListener { load(aboutView, false) }
        // Shown before the request, so the addresses appear even when the load fails.
        aboutView.showPickupAddresses(AppSession.branch()?.pickupAddresses)
        load(aboutView, arguments?.getBoolean(SCROLL_TO_SCHEDULE) == true)
    }

    private fun load(view: AboutView, scrollToSchedule: Boolean) {
        view.showProgress()
        // A success and an error both hide the progress; an error shows nothing else.
        norneNoController.executeCommand(GetAboutCommand(), RequestCallback<AboutResponse>().apply {
            onSuccess { response ->
                view.hideProgress()
                // When the response has no data, nothing is shown, yet the scroll below still
                // runs.
                response.data?.let { view.showAbout(it, it.phone, it.workTime?.days, AppSession.branch()?.pickupAddresses) }
                if (scrollToSchedule) view.scrollToSchedule()
            }
            onError { view.hideProgress() }
        })
    }

    companion object {
        private const val SCROLL_TO_SCHEDULE = "scroll_to_schedule"

        /** With scrollToSchedule the screen scrolls to the opening hours once they show. */
        fun screen(scrollToSchedule: Boolean = false) = Screen("about") {
            // The flag is kept in the arguments, so it survives the fragment being recreated.
            AboutFragment().apply { arguments = Bundle().apply { putBoolean(SCROLL_TO_SCHEDULE, scrollToSchedule) } }
        }
    }
}
