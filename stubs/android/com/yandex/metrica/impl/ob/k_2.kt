// Stands in for AppMetrica's internal billing-library connector (com.yandex.metrica.impl.ob), as billing/ calls it.
package com.yandex.metrica.impl.ob

/** Connects to Play Billing once a state listener is set. */
interface k_2 {
    fun a(listener: i_2)

    fun b()
}
