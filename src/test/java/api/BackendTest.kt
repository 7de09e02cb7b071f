/*
 * Base for Robolectric tests that run the app's commands against a local BackendStub. Before each
 * test it starts a new stub, points the app's base and settings URLs at it and resets
 * ResponseHandler. Commands go through a real NorneNoController, which posts answers to the main
 * looper, so the helpers idle that looper until an answer arrives. Other helpers sign in, build
 * and send orders, launch MainActivity and search view trees.
 */
package api

import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import api.command.AuthorizationCommand
import api.command.Command
import api.command.SendOrderCommand
import api.command.SignInCommand
import app.api.ResponseHandler
import backend.BackendStub
import com.google.gson.JsonElement
import com.norneno.presentation.MainActivity
import com.norneno.data.ws.response.BaseResponse
import java.io.File
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import prefs.AppConfig
import prefs.AppContext
import request.JsonParams
import w1.RequestCallback
import z1.NorneNoController

const val PHONE = "79000000001"

operator fun JsonElement.get(key: String): JsonElement = asJsonObject[key]

operator fun JsonElement.get(index: Int): JsonElement = asJsonArray[index]

/**
 * Each value goes through the app's Gson, so lists and maps become JSON arrays and objects, and
 * null becomes JSON null.
 */
fun json(vararg pairs: Pair<String, Any?>) = JsonParams().apply { pairs.forEach { (k, v) -> add(k, ResponseHandler.gson.toJsonTree(v)) } }

/** Starts stubs/backend for each test, points the app at it and runs commands as the app does. */
@RunWith(RobolectricTestRunner::class)
abstract class BackendTest {
    lateinit var stub: BackendStub

    @Before
    fun startBackend() {
        // The preference helpers need this context before they are used.
        AppContext.context = RuntimeEnvironment.getApplication()
        stub = BackendStub().start().useAsProxy()
        AppConfig.setBaseUrl("http://backend.example/")
        AppConfig.setSettingsUrl("http://backend-dev.example/")
        ResponseHandler.reset()
    }

    @After
    fun stopBackend() = stub.stop()

    /** The command's answer (or exception) as the controller hands it over on the main looper. */
    fun <T : BaseResponse<*>> run(command: Command<T>): T {
        var result: Result<T>? = null
        // The check throws if the controller ever answers off the main thread.
        val done = { r: Result<T> -> check(Looper.myLooper() == Looper.getMainLooper()); result = r }
        NorneNoController().executeCommand(command, RequestCallback<T>().apply {
            onSuccess { done(Result.success(it)) }
            onError { done(Result.failure(it)) }
        })
        // This polls for up to 20 s. Each pass runs the answer if the background thread has posted
        // it, then sleeps briefly so that thread can work.
        val end = System.currentTimeMillis() + 20000
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(2)
        }
        // If no answer came within 20 s, !! throws; a failed result rethrows the command's
        // exception.
        return result!!.getOrThrow()
    }

    /** Idles the main looper, where the controller answers, until the condition holds (at most 20 s). */
    fun idle(until: () -> Boolean = { true }) {
        val end = System.currentTimeMillis() + 20000
        do {
            // idleFor also moves the looper's clock ahead 50 ms, so delayed posts run as well.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(2)
        } while (!until() && System.currentTimeMillis() < end)
        // The test fails if the condition still does not hold once the 20 s are up.
        assertTrue(until())
    }

    /** MainActivity as the app starts it, once its first screen, the menu, shows. */
    fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup()
        .also { activity -> idle { activity.get().supportFragmentManager.findFragmentByTag("menu")?.view != null } }

    /**
     * Walks the tree depth first, listing each view before its descendants.
     */
    fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /**
     * isShown is false when the view or any of its ancestors is not visible.
     */
    fun texts(view: View) = views(view).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

    /**
     * Throws NoSuchElementException when no text view matches the text exactly.
     */
    fun View.withText(text: String) = views(this).first { it is TextView && it.text.toString() == text }

    fun signIn(phone: String = PHONE) {
        run(AuthorizationCommand(json("phone" to phone)))
        // Reads back the code the stub sent to that phone and signs in with it, as a client typing
        // it would.
        run(SignInCommand(false, json("phone" to phone, "code" to stub.sentCode(phone))))
    }

    /**
     * One item with the given parameter id, paid with payment id "1".
     */
    fun order(parameterId: Int = 11) = json("payment_id" to "1", "items" to listOf(mapOf("parameter_id" to parameterId)))

    fun sendOrder() = run(SendOrderCommand(order())).orderId.toString()

    /**
     * An 8 by 8 PNG in a temporary file, deleted when the JVM exits.
     */
    fun photo(): File = File.createTempFile("photo", ".png").apply {
        outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        deleteOnExit()
    }
}
