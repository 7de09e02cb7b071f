package registry

import android.app.Application

/**
 * Holds the running application, registered as it starts.
 */
class AppRegistry private constructor() {
    var application: Application? = null
        /**
         * Only register changes it; null until then.
         */
        private set

    fun register(application: Application) {
        this.application = application
    }

    companion object {
        /**
         * One instance for the whole process.
         */
        private val instance = AppRegistry()

        fun getInstance(): AppRegistry = instance
    }
}
