// Stands in for AppMetrica's internal advertising-id provider interface (com.yandex.metrica.identifiers.impl), as r_2 uses it.
package com.yandex.metrica.identifiers.impl

import android.content.Context

/** Reads an advertising identifier from a device service. */
interface i_2 {
    fun a(context: Context): g_2
}
