package setup

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.melvirex.UpdateTokenWorker
import com.norneno.domain.App

/**
 * The work the app starts with: the push token's update, in place of one left from an earlier start.
 */
object AppSetup {
    private const val UPDATE_TOKEN = "update_token"

    fun init(app: App) {
        // REPLACE cancels a pending or running token update of the same name, so only one is
        // queued.
        WorkManager.getInstance(app).enqueueUniqueWork(
            UPDATE_TOKEN, ExistingWorkPolicy.REPLACE, OneTimeWorkRequest.from(UpdateTokenWorker::class.java))
    }
}
