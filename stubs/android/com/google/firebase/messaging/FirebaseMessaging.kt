// Stands in for Firebase Cloud Messaging's client (firebase-messaging, not served here): issues push tokens made on this machine.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

import java.util.UUID

class FirebaseMessaging private constructor() {

    private var token: String? = null

    /** getToken: the token held, or a newly issued one when none is held. */
    @Synchronized
    fun i(): Task<String> = Tasks.forResult(token ?: UUID.randomUUID().toString().also { token = it })

    /** deleteToken: forgets the token, so the next [i] issues a new one. */
    @Synchronized
    fun d(): Task<Void?> {
        token = null
        return Tasks.forResult(null)
    }

    companion object {
        private val instance = FirebaseMessaging()

        /** getInstance */
        @JvmStatic
        fun g(): FirebaseMessaging = instance
    }
}
