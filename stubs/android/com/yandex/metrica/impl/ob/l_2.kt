// Stands in for AppMetrica's internal billing-info manager (com.yandex.metrica.impl.ob); billing/ only passes it on.
package com.yandex.metrica.impl.ob

interface l_2
