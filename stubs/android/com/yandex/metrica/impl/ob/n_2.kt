// Stands in for AppMetrica's internal billing-info storage (com.yandex.metrica.impl.ob); billing/ only passes it on.
package com.yandex.metrica.impl.ob

interface n_2
