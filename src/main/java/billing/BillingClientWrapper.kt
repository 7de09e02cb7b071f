package billing

import android.os.Handler
import android.os.Looper

import com.android.billingclient.api.BillingClient

import kotlin.jvm.JvmOverloads

/**
 * Обёртка над [BillingClient].
 *
 * @property billingClient исходный [BillingClient], обернутый [BillingClientWrapper]
 * @property mainHandler экземпляр [Handler], по умолчанию работающий на главном потоке
 */
class BillingClientWrapper @JvmOverloads constructor(
    private val billingClient: BillingClient,
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
) {

    /**
     * Holds listeners as Any, so any object type can be added; a set keeps one entry per distinct
     * object.
     */
    private val listeners = mutableSetOf<Any>()
}
