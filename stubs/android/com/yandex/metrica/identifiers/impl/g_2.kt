// Stands in for AppMetrica's internal identifier-provider answer (com.yandex.metrica.identifiers.impl), as r_2 makes it.
package com.yandex.metrica.identifiers.impl

/** A provider's [status], its [identifier] when OK, else the [error]. */
data class g_2(val status: l_2, val identifier: f_2?, val error: String? = null)
