// Stands in for AppMetrica's internal identifier-provider status (com.yandex.metrica.identifiers.impl), as r_2 uses it.
package com.yandex.metrica.identifiers.impl

enum class l_2 {
    OK,
    IDENTIFIER_PROVIDER_UNAVAILABLE
}
