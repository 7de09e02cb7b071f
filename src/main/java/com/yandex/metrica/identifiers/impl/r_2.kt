/*
 * Implements i_2.a by asking the connection controller for a value and wrapping that value's a()
 * and c() in an f_2 tagged "huawei", inside a g_2 marked l_2.OK. Any failure becomes an
 * l_2.IDENTIFIER_PROVIDER_UNAVAILABLE result with a message in place of a thrown exception, and
 * the finally block always calls b on the controller, ignoring its errors.
 */
package com.yandex.metrica.identifiers.impl

import android.content.Context

import androidx.annotation.VisibleForTesting

class r_2 @VisibleForTesting constructor(
    private val connectionController: e<v_2>
) : i_2 {

    constructor() : this(e(s_2.a(), q_2.b, "huawei"))

    override fun a(context: Context): g_2 {
        try {
            with(connectionController.a(context)) {
                return g_2(
                    l_2.OK,
                    f_2("huawei", a(), c())
                )
            }
        } catch (th: j_2) {
            // A j_2 keeps its own message; the fixed text is used only when that message is null.
            val msg = th.message ?: "unknown exception during binding huawei services"
            return g_2(l_2.IDENTIFIER_PROVIDER_UNAVAILABLE, null, msg)
        } catch (th: Throwable) {
            val msg = "exception while fetching hoaid: ${th.message}"
            return g_2(l_2.IDENTIFIER_PROVIDER_UNAVAILABLE, null, msg)
        } finally {
            try {
                connectionController.b(context)
            } catch (ignored: Throwable) {
            }
        }
    }
}
