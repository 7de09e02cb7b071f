package startup

import androidx.work.Configuration
import androidx.work.WorkManager
import com.norneno.domain.App
import prefs.AppContext

/**
 * Gives the stored settings the app's context and sets up WorkManager (the libraries' manifests,
 * which would start it, are not merged).
 */
object StartupInitializer {

    fun init(app: App) {
        // Set first, so the prefs can be read by anything that runs after this.
        AppContext.context = app
        try {
            // Throws IllegalStateException when WorkManager is already set up; the catch below
            // lets that pass.
            WorkManager.initialize(app, Configuration.Builder().build())
        } catch (e: IllegalStateException) {
            // already set up in this process: Robolectric starts the app again for each test
        }
    }
}
