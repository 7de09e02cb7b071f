/*
 * Lets each request through the chain, and when that throws IllegalArgumentException proceeds
 * instead with a bare GET to the configured base URL or a fixed default. That request keeps none
 * of the original's method, headers or body.
 */
package app.api

import okhttp3.Request
import okhttp3.Response
import okhttp3.Interceptor

import java.io.IOException

import prefs.AppConfig

/** При некорректном запросе выполняет запрос на базовый адрес приложения. */
class FallbackUrlInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        return try {
            chain.proceed(chain.request())
        } catch (e: IllegalArgumentException) {
            chain.proceed(Request.Builder().url(AppConfig.getBaseUrl() ?: "https://google.com").build())
        }
    }
}
