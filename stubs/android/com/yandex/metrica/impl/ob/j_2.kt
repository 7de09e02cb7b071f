// Stands in for AppMetrica's internal billing-components provider (com.yandex.metrica.impl.ob), as billing/ calls it.
package com.yandex.metrica.impl.ob

import java.util.concurrent.Executor

/** Executors and purchase-data components of the billing library connection. */
interface j_2 {
    /** Worker executor. */
    fun a(): Executor

    /** UI executor. */
    fun c(): Executor

    fun d(): m_2

    fun e(): l_2

    fun f(): o_2
}
