package agent

import android.content.Context
import android.os.Build
import androidx.core.content.pm.PackageInfoCompat
import java.security.MessageDigest
import java.util.UUID
import p1.AppConfig2
import prefs.AppConfig
import prefs.AppContext
import prefs.AppSession
import prefs.AuthStorage

/**
 * What the app tells its servers (and the geocoders) about itself, the device and the client.
 */
object UserAgentProvider {
    /**
     * Written into the user agent. It is a fixed string, so it does not follow the package version
     * that getVersionCode reads.
     */
    private const val VERSION = "8.0.6"

    /** The key that identifies this app to its backend. */
    private const val API_TOKEN = "bratsk-don-yapon-android"

    /**
     * Release and model go in unchanged. For example, release "14" and model "M1" give ".../8.0.6
     * (Android 14; M1)".
     */
    fun getUserAgent(): String = "BratskDonYapon/$VERSION (Android ${Build.VERSION.RELEASE}; ${Build.MODEL})"

    fun getTokenAuthorization(): String = API_TOKEN

    fun getManufacturer(): String = Build.MANUFACTURER

    /** The push token, once one is issued. */
    fun getDeviceToken(): String? = AppConfig2.getPushToken()

    fun getPlatform(): String = "android"

    /** The chosen chain's id; settings are asked for the whole project, chain "0". */
    fun getChain(fromSettings: Boolean): String = if (fromSettings) "0" else AppSession.getChainId().toString()

    /**
     * An id of 0 means none is chosen, so it becomes null rather than "0".
     */
    fun getBranch(): String? = AppSession.getBranchId().takeIf { it != 0 }?.toString()

    /**
     * As with the branch, 0 means no city and gives null.
     */
    fun getCity(): String? = AppSession.getCityId().takeIf { it != 0 }?.toString()

    fun getProject(): String = AppContext.context.packageName

    /** The signed-in client's token and id, null while no client data are stored. */
    fun getAccessToken(): String? = AuthStorage.getClientData()?.accessToken

    fun getAccount(): Int? = AuthStorage.getClientId()

    /**
     * Each call returns a new random UUID. getUserId stores one and keeps returning it.
     */
    fun generateUuid(): String = UUID.randomUUID().toString()

    /** E.g. "<uuid>:1" for the settings API, "<uuid>:0" for the app's. */
    fun buildSignatureData(fromSettings: Boolean, uuid: String): String = "$uuid:${if (fromSettings) 1 else 0}"

    /** SHA-256 of the data followed by the app's key, in lower-case hex. */
    fun sign(data: String): String = MessageDigest.getInstance("SHA-256")
        .digest((data + API_TOKEN).toByteArray())
        .joinToString("") { "%02x".format(it) }

    /** The id crash reports carry: the client UUID that the app's requests sign with, made at first need. */
    fun getUserId(): String = AppConfig.getClientUuid() ?: generateUuid().also { AppConfig.setClientUuid(it) }

    /**
     * toInt() keeps only the low 32 bits of the long version code.
     */
    fun getVersionCode(context: Context): Int =
        PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0)).toInt()
}
