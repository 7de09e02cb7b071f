// Stands in for AppMetrica's internal service-connection controller (com.yandex.metrica.identifiers.impl), as r_2 calls it.
package com.yandex.metrica.identifiers.impl

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Binds the service that [intent] names and hands over its binder through [converter];
 * [name] names the service in errors.
 */
class e<T>(
    private val intent: Intent,
    private val converter: (IBinder) -> T,
    private val name: String
) {
    private val binders = LinkedBlockingQueue<IBinder>()

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(component: ComponentName?, service: IBinder?) {
            service?.let { binders.offer(it) }
        }

        override fun onServiceDisconnected(component: ComponentName?) {}
    }

    /** Binds the service and waits for it; call it off the main thread, where the binder arrives. */
    fun a(context: Context): T {
        if (context.packageManager.resolveService(intent, 0) == null ||
            !context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        ) {
            throw j_2("could not bind $name services")
        }
        val binder = binders.poll(5, TimeUnit.SECONDS) ?: throw j_2("$name services did not connect")
        return converter(binder)
    }

    /** Unbinds the service. */
    fun b(context: Context) {
        binders.clear()
        context.unbindService(connection)
    }
}
