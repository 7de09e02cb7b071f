/*
 * Checks r_2's Huawei identifier reading under Robolectric. With nothing resolving the service
 * intent it must answer unavailable with the binding error. With a fake service bound it must
 * answer OK with the service's identifier and then leave one connection unbound.
 */
package com.yandex.metrica.identifiers.impl

import android.content.ComponentName
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.os.Binder
import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HuaweiIdProviderTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun unavailableWithoutService() {
        assertEquals(
            g_2(l_2.IDENTIFIER_PROVIDER_UNAVAILABLE, null, "could not bind huawei services"),
            r_2().a(app)
        )
    }

    @Test
    fun okFromBoundServiceThenReleased() {
        val component = ComponentName("com.huawei.hwid", "OpenIdsService")
        shadowOf(app.packageManager).addResolveInfoForIntent(s_2.a(), ResolveInfo().apply {
            serviceInfo = ServiceInfo().apply { packageName = component.packageName; name = component.className }
        })
        val service = object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                reply!!.writeNoException()
                // Code 1 asks for the identifier; any other code is answered 1, which the expected
                // result takes as limited ad tracking.
                if (code == 1) reply.writeString("oaid-1") else reply.writeInt(1)
                return true
            }
        }
        shadowOf(app).setComponentNameAndServiceForBindService(component, service)
        // Runs onServiceConnected inside bindService, so the binder is already queued when the
        // call waits for it.
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true)

        assertEquals(g_2(l_2.OK, f_2("huawei", "oaid-1", true)), r_2().a(app))
        assertEquals(1, shadowOf(app).unboundServiceConnections.size)
    }
}
