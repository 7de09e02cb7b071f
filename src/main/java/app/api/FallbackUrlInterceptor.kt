package app.api

import okhttp3.Request as f0_2
import okhttp3.Response as h0_2
import okhttp3.Interceptor as z_2

import java.io.IOException

import prefs.AppConfig

/** При некорректном запросе выполняет запрос на базовый адрес приложения. */
class FallbackUrlInterceptor : z_2 {
    /**
     * The outgoing request is rebuilt only when proceeding throws IllegalArgumentException; other
     * failures are passed on.
     */
    @Throws(IOException::class)
    override fun intercept(chain: z_2.Chain): h0_2 {
        return try {
            chain.proceed(chain.request())
        } catch (e: IllegalArgumentException) {
            // The fallback request keeps only the URL, the stored base URL or a fixed public one,
            // and drops the original method, headers and body.
            chain.proceed(f0_2.Builder().url(AppConfig.getBaseUrl() ?: "https://google.com").build())
        }
    }
}
