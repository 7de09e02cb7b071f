package device

import android.provider.Settings
import prefs.AppContext

/**
 * Read on each access; null when the setting is unset.
 */
class DeviceIdProvider {
    /** The device's Android id, the same for this app on this device until a factory reset. */
    val deviceId: String?
        get() = Settings.Secure.getString(AppContext.context.contentResolver, Settings.Secure.ANDROID_ID)
}
