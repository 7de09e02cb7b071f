// Stands in for AppMetrica's internal client of Huawei's OAID service (com.yandex.metrica.identifiers.impl), as r_2 uses it.
package com.yandex.metrica.identifiers.impl

import android.os.IBinder
import android.os.Parcel

/** [v_2] over the binder of Huawei's OpenDeviceIdentifierService. */
class q_2(private val binder: IBinder) : v_2 {

    override fun a(): String? = call(1) { it.readString() }

    override fun c(): Boolean = call(2) { it.readInt() != 0 }

    private fun <T> call(code: Int, read: (Parcel) -> T): T {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService")
            binder.transact(code, data, reply, 0)
            reply.readException()
            return read(reply)
        } finally {
            reply.recycle()
            data.recycle()
        }
    }

    companion object {
        /** Turns the bound service's binder into [v_2]. */
        @JvmField
        val b: (IBinder) -> v_2 = ::q_2
    }
}
