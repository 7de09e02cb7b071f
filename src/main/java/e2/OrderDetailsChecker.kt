package e2

import android.content.Context
import com.NorneNo.BratskDonYapon.R
import com.norneno.data.dto.ReturnMenuTypeItem
import l2.showMessageRes
import prefs.AppConfig
import prefs.AuthStorage

object OrderDetailsChecker {
    /**
     * Whether the client may go on: signed in, where the settings require it (with showMessage it
     * is asked to sign in). There is no sign-in screen here to return from, to returnTo.
     */
    @Suppress("UNUSED_PARAMETER")
    fun checkAccess(context: Context, showMessage: Boolean, returnTo: ReturnMenuTypeItem): Boolean {
        // A missing option counts as not required, so access is allowed. A session also allows it.
        if (AppConfig.getOptions()?.clientAuthorizationRequired != true || AuthStorage.getSession() != null) return true
        // The message's closing action does nothing, and false is returned right away either way.
        if (showMessage) context.showMessageRes(R.string.order_error_authorization) { }
        return false
    }
}
