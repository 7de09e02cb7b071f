/*
 * Runs as a background job that gets the current Firebase Messaging push token, forces a fresh one
 * when it equals the token already stored, saves the result in AppConfig2 and sends it to the
 * server through the injected controller. Injection happens in the init block, so
 * norneNoController is set before doWork runs. The server reply reaches only the two callback
 * objects and never changes the Result that doWork returns.
 */
package com.melvirex

import android.content.Context

import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.crashlytics.CrashlyticsManager
import com.norneno.data.ws.response.SendStaticResponse
import com.norneno.domain.App
import com.google.firebase.messaging.FirebaseMessaging

import p1.AppConfig2

import com.google.android.gms.tasks.Tasks

import w1.RequestCallback

import api.command.RegisterAppCommand

import z1.NorneNoController

import javax.inject.Inject

class UpdateTokenWorker(appContext: Context, workerParams: WorkerParameters) :
        Worker(appContext, workerParams) {

    /**
     * The cast assumes the application context is App; any other Context throws ClassCastException
     * while the worker is being built.
     */
    init {
        (appContext as App).getAppComponent().inject(this)
    }

    @Inject lateinit var norneNoController: NorneNoController

    override fun doWork(): ListenableWorker.Result {
        try {
            val currentToken = AppConfig2.getPushToken()
            // Tasks.await blocks this worker thread until the token task completes; a failed task
            // throws, which the catch turns into Result.failure().
            var token = Tasks.await(FirebaseMessaging.getInstance().getToken())

            if (currentToken == token) {
                // Токен не изменился: удаляем его и запрашиваем новый
                FirebaseMessaging.getInstance().deleteToken()
                token = Tasks.await(FirebaseMessaging.getInstance().getToken())
            }
            // The token is saved before it is sent, so the stored value changes even if sending it
            // later fails.
            AppConfig2.setPushToken(token)
            sendTokenToServer(token)
        } catch (e: Exception){
            println(e.message)
           return Result.failure()
        }
        // Success means only that a token was obtained and passed to the controller; the server's
        // answer arrives separately through the callback.
        return Result.success()
    }

    private fun sendTokenToServer(pushToken: String) {
        val command = RegisterAppCommand(pushToken)
        val callback = RequestCallback<SendStaticResponse>().apply {
            onError(TokenErrorLogger)
            onSuccess(TokenSendSuccessHandler)
        }
        norneNoController.executeCommand(command, callback)
    }

    private object TokenErrorLogger: Function1<Throwable, Unit> {
        override fun invoke(e: Throwable) {
            CrashlyticsManager.logThrowable(e)
        }
    }

    private object TokenSendSuccessHandler: Function1<SendStaticResponse, Unit> {
        override fun invoke(r: SendStaticResponse) {
            if (r.isSuccess) {
                println("Success")
            }
        }
    }
}
