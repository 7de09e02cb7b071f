/*
 * Holds the executors and billing collaborators passed in and hands them out through its
 * letter-named overrides. A listener must first be stored through a(listener); until then b() does
 * nothing. Once a listener is set, b() posts a task to the UI executor that builds a BillingClient
 * with pending purchases enabled. That client routes purchase updates to BillingUpdateListener,
 * which ignores them, and starts connecting with a BillingConnectionListener given the listener,
 * the client and this manager.
 */
package billing

import android.content.Context

import androidx.annotation.WorkerThread

import com.android.billingclient.api.BillingClient

import com.yandex.metrica.impl.ob.i_2
import com.yandex.metrica.impl.ob.j_2
import com.yandex.metrica.impl.ob.k_2
import com.yandex.metrica.impl.ob.l_2
import com.yandex.metrica.impl.ob.m_2
import com.yandex.metrica.impl.ob.n_2
import com.yandex.metrica.impl.ob.o_2

import java.util.concurrent.Executor

import tasks.TaskRunnable

/**
 * Реализация интерфейсов [k_2] и [j_2]: подключает [BillingClient]
 * и предоставляет исполнители и компоненты обработки данных о покупках.
 */
class BillingManager constructor(
    private val context: Context,
    private val workerExecutor: Executor,
    private val uiExecutor: Executor,
    billingInfoStorage: n_2,
    private val billingInfoSender: m_2,
    private val billingInfoManager: l_2,
    private val updatePolicy: o_2
) : k_2, j_2 {
    private var stateListener: i_2? = null

    /** Создаёт [BillingClient] и подключается к нему на UI-исполнителе, если задан слушатель. */
    @WorkerThread
    override fun b() {
        stateListener?.let {
            uiExecutor.execute(object : TaskRunnable() {
                override fun runTask() {
                    // Every call to b() builds a separate client and starts its own connection,
                    // and none is kept in a field here.
                    val billingClient = BillingClient.newBuilder(context)
                        .setListener(BillingUpdateListener())
                        .enablePendingPurchases()
                        .build()
                    billingClient.startConnection(
                        BillingConnectionListener(
                            it,
                            billingClient,
                            this@BillingManager
                        )
                    )
                }
            })
        }
    }

    override fun c(): Executor {
        return uiExecutor
    }

    override fun d(): m_2 {
        return billingInfoSender
    }

    override fun e(): l_2 {
        return billingInfoManager
    }

    override fun f(): o_2 {
        return updatePolicy
    }

    @Synchronized
    override fun a(listener: i_2) {
        stateListener = listener
    }

    override fun a(): Executor {
        return workerExecutor
    }
}
