// Stands in for AppMetrica's internal billing update policy (com.yandex.metrica.impl.ob); billing/ only passes it on.
package com.yandex.metrica.impl.ob

interface o_2
