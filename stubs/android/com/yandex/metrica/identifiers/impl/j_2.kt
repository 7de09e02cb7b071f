// Stands in for AppMetrica's internal service-binding exception (com.yandex.metrica.identifiers.impl), as e and r_2 use it.
package com.yandex.metrica.identifiers.impl

/** The identifier service could not be bound. */
class j_2(message: String) : Exception(message)
