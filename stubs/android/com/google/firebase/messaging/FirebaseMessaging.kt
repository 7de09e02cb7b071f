// Stands in for Firebase Cloud Messaging's client (firebase-messaging, not served here): issues push tokens made on this machine.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

import java.util.UUID

class FirebaseMessaging private constructor() {

    private var token: String? = null

    /** The token held, or a newly issued one when none is held. */
    @Synchronized
    fun getToken(): Task<String> = Tasks.forResult(token ?: UUID.randomUUID().toString().also { token = it })

    /** Forgets the token, so the next [getToken] issues a new one. */
    @Synchronized
    fun deleteToken(): Task<Void?> {
        token = null
        return Tasks.forResult(null)
    }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
