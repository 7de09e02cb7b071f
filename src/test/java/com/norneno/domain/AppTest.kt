/*
 * Starts the Robolectric App and checks the work done in onCreate: clearing cached answers when
 * the data version changes, refreshing the branch when a last update id is stored, registering the
 * push token through WorkManager, and loading Glide images through the app's OkHttp client.
 * onCreate is called again by hand to repeat start-up over state already left in preferences. A
 * MockWebServer set as the base URL records the requests that start-up sends.
 */
package com.norneno.domain

import android.os.Looper
import cache.CommandCache
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.google.firebase.messaging.FirebaseMessaging
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import p1.AppConfig2
import prefs.AppConfig
import prefs.AppContext
import setup.AppSetup

@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * Robolectric has already created this application once before each test runs.
     */
    private val app = RuntimeEnvironment.getApplication() as App

    @Test
    fun versionChangeClearsStoredAnswersOncePerDataVersion() {
        // Robolectric's start found no saved versions and saved the current pair
        assertEquals(30, AppConfig.getSavedDataVersion())
        CommandCache.put("key", "answer")
        AppConfig.setSavedVersionCode(7)
        app.onCreate()
        // Start-up rewrites the saved version code, here to 0, but keeps the cache because the
        // data version did not change.
        assertEquals(0, AppConfig.getSavedVersionCode())
        assertEquals("answer", CommandCache.get("key", String::class.java))

        AppConfig.setSavedDataVersion(29)
        // An older saved data version makes start-up clear the cache.
        app.onCreate()
        assertNull(CommandCache.get("key", String::class.java))
        CommandCache.put("key", "answer")
        // The previous start saved the current data version, so a further start leaves the new
        // entry alone.
        app.onCreate()
        assertEquals("answer", CommandCache.get("key", String::class.java))
    }

    @Test
    fun updatesDataOnlyWithStoredLastUpdateId() {
        val server = server()
        AppContext.prefs("app_session").edit().putInt("last_update_id", 3).commit()
        app.onCreate()
        // With an id stored, start-up requests the branch data.
        assertEquals("/firm/branch/", server.takeRequest(5, TimeUnit.SECONDS)?.path)

        AppContext.prefs("app_session").edit().remove("last_update_id").commit()
        app.onCreate()
        // With the id removed, no request arrives within a second.
        assertNull(server.takeRequest(1, TimeUnit.SECONDS))
        server.shutdown()
    }

    @Test
    fun tokenWorkerStoresNewTokenAndRenewsOneEqualToStored() {
        val server = server()
        // The token the messaging instance holds now; the first worker run is expected to store
        // and send this one.
        val held = FirebaseMessaging.getInstance().getToken().result
        val first = awaitStoredToken(null)
        assertEquals(held, first)
        assertSent(server, first)

        // Running setup again while the stored token equals the current one is expected to produce
        // a different token.
        AppSetup.init(app)
        val second = awaitStoredToken(first)
        assertNotEquals(first, second)
        // The renewed token must match what the messaging instance now holds.
        assertEquals(FirebaseMessaging.getInstance().getToken().result, second)
        assertSent(server, second)
        server.shutdown()
    }

    @Test
    fun imagesLoadThroughAppClient() {
        val loaders = Glide.get(app).registry.getModelLoaders(GlideUrl("http://backend.example/a.png"))
        assertTrue(loaders.single() is OkHttpUrlLoader)
    }

    private fun assertSent(server: MockWebServer, token: String) {
        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("/firm/application_uuid/?action=registration", request.path)
        assertEquals("{\"token\":\"$token\"}", request.body.readUtf8())
    }

    /** The app's API on a local server that answers twice. */
    private fun server() = MockWebServer().apply {
        // Two answers, enough for the at most two requests that any one test waits for.
        repeat(2) { enqueue(MockResponse().setBody("{}")) }
        // Pointing the base URL at the server sends the app's API calls there.
        AppConfig.setBaseUrl(url("/").toString())
    }

    /** Lets WorkManager run the worker that the app's start (or AppSetup) enqueued. */
    private fun awaitStoredToken(previous: String?): String {
        // Polls up to 500 times with 10 ms sleeps, about five seconds, idling the main looper each
        // time so the queued work can move forward.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            // A stored token counts only if it differs from previous, so an old token is not
            // mistaken for the renewed one.
            AppConfig2.getPushToken()?.takeIf { it != previous }?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no token stored")
    }
}
