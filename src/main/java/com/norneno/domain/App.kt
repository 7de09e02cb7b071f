/*
 * Sets up the Android application process once when it is created. onCreate runs in a fixed order:
 * it sets the static instance and starts crash reporting and the global error handlers. It then
 * builds the Dagger component, injects this object and records any app or data version change.
 * Last it sets start flags, may refresh data and runs the remaining setup. Navigation is exposed
 * through the router and navigator store of a single NavigationSetup held by this object.
 */
package com.norneno.domain

import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDex
import com.NorneNo.BratskDonYapon.R
import com.crashlytics.CrashlyticsManager
import component.AppComponent
import component.DaggerAppComponent
import core.AppDependencies
import core.AppExceptionHandler
import io.reactivex.plugins.RxJavaPlugins
import javax.inject.Inject
import agent.UserAgentProvider
import module.AppModule
import navigation.AppRouter
import navigation.NavigationSetup
import navigation.NavigatorStore
import prefs.AppConfig
import prefs.AppSession
import registry.AppRegistry
import service.UpdateDataService
import setup.AppSetup
import startup.StartupInitializer
import version.ChangeVersionManager

class App : Application() {

    @Inject lateinit var updateDataService: UpdateDataService
    @Inject lateinit var changeVersionManager: ChangeVersionManager

    private val navigationSetup: NavigationSetup<AppRouter> = NavigationSetup.create()

    private var appComponent: AppComponent? = null

    val navigatorStore: NavigatorStore get() = navigationSetup.navigatorStore()

    val router: AppRouter get() = navigationSetup.router()

    /**
     * Builds the component on the first call and caches it, so later calls return the same
     * instance.
     */
    fun getAppComponent(): AppComponent {
        if (appComponent == null) {
            appComponent = DaggerAppComponent.builder()
                    .appModule(AppModule(this, AppDependencies()))
                    .build()
        }
        return appComponent as AppComponent
    }

    /**
     * If either the app version code or the data version differs from the saved value, the manager
     * is told the previous version code and whether the data version changed. Both values are then
     * saved, so the callback fires once per change. For example, a saved data version of 29
     * against 30 gives onVersionChanged(prev, true).
     */
    private fun checkVersionChange() {
        val currVersionCode = UserAgentProvider.getVersionCode(this)
        val prevVersionCode = AppConfig.getSavedVersionCode()
        val prevDataVersion = AppConfig.getSavedDataVersion()
        val currDataVersion = 30
        if (currVersionCode != prevVersionCode || currDataVersion != prevDataVersion) {
            changeVersionManager.onVersionChanged(prevVersionCode, currDataVersion != prevDataVersion)
            AppConfig.setSavedVersionCode(currVersionCode)
            AppConfig.setSavedDataVersion(currDataVersion)
        }
    }

    private fun initCrashlytics() {
        with(CrashlyticsManager) {
            setAppName(
                    resources.getString(R.string.app_name),
                    resources.getString(R.string.point_zone))
            setUserId(UserAgentProvider.getUserId())
        }
    }

    private fun updateDataIfNeeded() {
        // A stored last update id of 0 means no update is started.
        if (AppSession.getLastUpdateId() != 0) updateDataService.updateData()
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can load
        // during startup.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()

        // Assigned first so code run later in onCreate can already read App.instance.
        instance = this

        StartupInitializer.init(this)
        initCrashlytics()

        // Passed to RxJavaPlugins.setErrorHandler; the lambda drops every throwable it receives.
        val errorHandler: (Throwable) -> Unit = {
            // errors are ignored
        }
        RxJavaPlugins.setErrorHandler(errorHandler)

        Thread.setDefaultUncaughtExceptionHandler(AppExceptionHandler(this))

        // Must come before checkVersionChange and updateDataIfNeeded, which read the lateinit
        // injected fields; calling them earlier throws UninitializedPropertyAccessException.
        getAppComponent().inject(this)

        AppRegistry.getInstance().register(this)

        checkVersionChange()

        AppConfig.setAppStarted(true)
        AppConfig.setStateRestored(false)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        updateDataIfNeeded()

        AppSetup.init(this)
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    }

    companion object {

        /**
         * Set only in onCreate; reading it before then throws.
         */
        lateinit var instance: App
            private set
    }
}
