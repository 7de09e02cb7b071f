package module

import com.norneno.domain.App
import core.AppDependencies
import dagger.Module
import dagger.Provides
import z1.NorneNoController

/**
 * Hands the app and its single instances (AppDependencies) to the component.
 */
@Module
class AppModule(private val app: App, private val dependencies: AppDependencies) {

    @Provides
    fun app(): App = app

    /**
     * Handed out from the dependencies each time, not made here.
     */
    @Provides
    fun norneNoController(): NorneNoController = dependencies.norneNoController
}
