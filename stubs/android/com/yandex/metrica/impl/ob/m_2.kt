// Stands in for AppMetrica's internal billing-info sender (com.yandex.metrica.impl.ob); billing/ only passes it on.
package com.yandex.metrica.impl.ob

interface m_2
