// Stands in for AppMetrica's internal view of Huawei's OAID service (com.yandex.metrica.identifiers.impl), as r_2 calls it.
package com.yandex.metrica.identifiers.impl

/** A bound identifier service. */
interface v_2 {
    /** The advertising identifier (OAID). */
    fun a(): String?

    /** Whether ad tracking is limited. */
    fun c(): Boolean
}
