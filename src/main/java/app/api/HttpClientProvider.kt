package app.api

import okhttp3.OkHttpClient

/**
 * Each call builds a new client. ResponseHandler keeps the built services, so this runs once per
 * service key.
 */
object HttpClientProvider {
    /**
     * A client that adds the app's headers to requests for the app's hosts, with the fallback to
     * the base URL around them.
     */
    fun getClient(fromSettings: Boolean = false): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(FallbackUrlInterceptor())
        .addInterceptor(HeadersInterceptor(fromSettings))
        .build()
}
