// Stands in for AppMetrica's internal billing-state listener (com.yandex.metrica.impl.ob), as billing/ calls it.
package com.yandex.metrica.impl.ob

import com.android.billingclient.api.BillingResult

/** Told how the connection to Play Billing came out. */
fun interface i_2 {
    fun a(billingResult: BillingResult)
}
