/*
 * Dagger generates this component. As a @Singleton component, it makes @Singleton-scoped types
 * such as FavoriteRepository once per component instance and shares them with every type it
 * injects.
 */
package component

import com.melvirex.UpdateTokenWorker
import com.norneno.domain.App
import com.norneno.presentation.MainActivity
import com.norneno.presentation.feature.about.AboutFragment
import com.norneno.presentation.feature.address.AddressDetailsFragment
import com.norneno.presentation.feature.menu.MenuFragment
import com.norneno.presentation.feature.modifiers.ModifiersFragment
import com.norneno.presentation.feature.personalinfo.CheckoutFragment
import com.norneno.presentation.feature.personalinfo.view.ProcessOrderView
import dagger.Component
import javax.inject.Singleton
import module.AppModule

/**
 * Fills the @Inject fields of the app's parts from AppModule.
 */
@Singleton
@Component(modules = [AppModule::class])
interface AppComponent {
    fun inject(app: App)

    fun inject(activity: MainActivity)

    fun inject(worker: UpdateTokenWorker)

    fun inject(fragment: AboutFragment)

    fun inject(fragment: MenuFragment)

    fun inject(fragment: ModifiersFragment)

    fun inject(view: ProcessOrderView)

    /**
     * CheckoutFragment calls this in onCreate before super.onCreate, so controller and basket are
     * set before any view or callback reads them.
     */
    fun inject(fragment: CheckoutFragment)

    fun inject(fragment: AddressDetailsFragment)
}
