/*
 * Builds BillingManager with two recording executors and empty objects for its other constructor
 * arguments, then checks which executors run before and after a callback is passed to a.
 * Robolectric provides no Play Store, so the test expects the callback to get BILLING_UNAVAILABLE.
 */
package billing

import android.os.Looper
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.yandex.metrica.impl.ob.i_2
import com.yandex.metrica.impl.ob.l_2
import com.yandex.metrica.impl.ob.m_2
import com.yandex.metrica.impl.ob.n_2
import com.yandex.metrica.impl.ob.o_2
import java.util.concurrent.Executor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BillingManagerTest {

    @Test
    fun connectsOnlyWithListenerAndAnswersUnavailableWithoutPlayStore() {
        val runs = mutableListOf<String>()
        // Each executor records its name and then runs the task inline, so runs shows the order in
        // which they were used.
        val manager = BillingManager(
            RuntimeEnvironment.getApplication(),
            Executor { runs += "worker"; it.run() },
            Executor { runs += "ui"; it.run() },
            object : n_2 {}, object : m_2 {}, object : l_2 {}, object : o_2 {}
        )
        manager.b()
        // Nothing has been passed to a yet, so the test expects neither executor to have run.
        assertEquals(emptyList<String>(), runs)

        val results = mutableListOf<BillingResult>()
        manager.a(i_2 { results += it })
        manager.b()
        // The result reaches the callback only after the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle()
        // The ui executor is expected first, then the worker.
        assertEquals(listOf("ui", "worker"), runs)
        assertEquals(BillingResponseCode.BILLING_UNAVAILABLE, results.single().responseCode)
    }
}
