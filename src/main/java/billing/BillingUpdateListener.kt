package billing

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener

/**
 * Реализация [PurchasesUpdatedListener], не обрабатывающая обновления покупок.
 */
class BillingUpdateListener : PurchasesUpdatedListener {
    /**
     * The listener is required by the BillingClient builder; every result and purchase list, null
     * included, is discarded.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // обновления покупок игнорируются
    }
}
