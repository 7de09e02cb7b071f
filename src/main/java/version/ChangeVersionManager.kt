package version

import cache.CommandCache
import javax.inject.Inject

/**
 * Called once per change of the app's version code or data version: a new data version drops the
 * stored answers, so that the data are read again from the server.
 */
class ChangeVersionManager @Inject constructor() {

    fun onVersionChanged(prevVersionCode: Int, dataVersionChanged: Boolean) {
        // A new version code with the same data version keeps the stored answers.
        if (dataVersionChanged) CommandCache.clear()
    }
}
