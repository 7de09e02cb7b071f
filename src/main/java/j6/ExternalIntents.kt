package j6

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** Hands dialling and routes to other apps; each throws ActivityNotFoundException when no app takes it. */
object ExternalIntents {

    /**
     * ACTION_DIAL only fills in the dialler; no call is placed.
     */
    fun dial(context: Context, phone: String) = context.startActivity(Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null)))

    /**
     * Shows the place in a maps app: at its coordinates, or found by its address when they are
     * missing (0, 0). onDone runs when the screen comes back from that app, or at once when no app
     * takes the route.
     */
    fun openRoute(
        context: Context, title: String?, address: String?, latitude: Double?, longitude: Double?, phone: String?,
        onDone: () -> Unit
    ) {
        // (0, 0) counts as missing, so the address is searched instead; e.g. 55.7, 37.6 and Cafe
        // give "55.7,37.6(Cafe)".
        val query = if (latitude != null && longitude != null && (latitude != 0.0 || longitude != 0.0)) "$latitude,$longitude($title)" else address
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(query))))
        } catch (e: ActivityNotFoundException) {
            // onDone still runs before the exception goes on to the caller.
            onDone()
            throw e
        }
        // Without a lifecycle to watch, onDone runs at once.
        val owner = context as? LifecycleOwner ?: return onDone()
        owner.lifecycle.addObserver(object : LifecycleEventObserver {
            private var left = false

            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                // addObserver replays events up to the current state, ON_RESUME included, so only
                // a resume after a pause counts as coming back; the observer then removes itself.
                if (event == Lifecycle.Event.ON_PAUSE) left = true
                if (event == Lifecycle.Event.ON_RESUME && left) {
                    source.lifecycle.removeObserver(this)
                    onDone()
                }
            }
        })
    }
}
