package app.api

import de.f0_2
import de.h0_2
import de.z_2

import java.io.IOException

import prefs.AppConfig

/** При некорректном запросе выполняет запрос на базовый адрес приложения. */
class FallbackUrlInterceptor : z_2 {
    /**
     * The outgoing request is rebuilt only when proceeding throws IllegalArgumentException; other
     * failures are passed on.
     */
    @Throws(IOException::class)
    override fun a(chain: z_2.a_2): h0_2 {
        return try {
            chain.d(chain.b())
        } catch (e: IllegalArgumentException) {
            // The fallback request keeps only the URL, the stored base URL or a fixed public one,
            // and drops the original method, headers and body.
            chain.d(f0_2.a_2().i(AppConfig.getBaseUrl() ?: "https://google.com").b())
        }
    }
}
