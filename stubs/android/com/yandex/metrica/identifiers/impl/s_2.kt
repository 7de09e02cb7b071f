// Stands in for AppMetrica's internal Huawei service intent (com.yandex.metrica.identifiers.impl), as r_2 calls it.
package com.yandex.metrica.identifiers.impl

import android.content.Intent

object s_2 {
    /** The intent that binds Huawei's OAID service (HMS Core). */
    fun a(): Intent = Intent("com.uodis.opendevice.OPENIDS_SERVICE").setPackage("com.huawei.hwid")
}
