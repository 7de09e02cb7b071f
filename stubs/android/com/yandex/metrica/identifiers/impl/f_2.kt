// Stands in for AppMetrica's internal advertising-id value (com.yandex.metrica.identifiers.impl), as r_2 makes it.
package com.yandex.metrica.identifiers.impl

/** The identifier [id] that [provider] gave, and whether ad tracking is limited. */
data class f_2(val provider: String, val id: String?, val limitAdTracking: Boolean?)
