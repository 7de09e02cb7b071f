package billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult

import com.yandex.metrica.impl.ob.i_2
import com.yandex.metrica.impl.ob.j_2

import tasks.TaskRunnable

/**
 * Слушатель подключения к [BillingClient]: передаёт результат подключения слушателю [i_2]
 * на рабочем исполнителе менеджера и закрывает клиент, если подключиться не удалось.
 */
class BillingConnectionListener(
    private val stateListener: i_2,
    private val billingClient: BillingClient,
    private val manager: j_2
) : BillingClientStateListener {

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // The client is ended before the result is handed on, so a failed connection is already
        // closed when the listener runs.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            billingClient.endConnection()
        }
        // The result is handed on as a task for every outcome, OK or not.
        manager.a().execute(object : TaskRunnable() {
            override fun runTask() {
                stateListener.a(billingResult)
            }
        })
    }

    override fun onBillingServiceDisconnected() {
        // Соединение восстанавливается следующим вызовом BillingManager.b()
    }
}
