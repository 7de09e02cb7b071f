/*
 * Copies each outgoing request and, only when its host is one of the two app backend hosts, adds
 * identification, signature, locale, session, branch and token headers; other hosts pass through
 * unchanged. Values are set with header(), so a same-named header already on the request is
 * replaced. Each backend request recomputes the signature from the fromSettings flag and the UUID
 * fixed at construction.
 */
package app.api

import okhttp3.Request
import okhttp3.Response
import okhttp3.Interceptor

import agent.UserAgentProvider

import prefs.AppConfig
import prefs.AppSession
import prefs.AuthStorage

import java.io.IOException
import java.util.Locale

/**
 * Перехватчик [Interceptor], добавляющий заголовки к запросам на серверы приложения.
 *
 * @param fromSettings Флаг, влияющий на подпись и заголовок Chain.
 */
class HeadersInterceptor constructor(
    private val fromSettings: Boolean
) : Interceptor {

    /**
     * Read once per interceptor on first use, so a later locale change does not reach the Language
     * header.
     */
    private val language: String by lazy { Locale.getDefault().language }
    /**
     * Evaluated during construction; when AppConfig holds no UUID yet, a new one is generated and
     * saved so that later calls reuse it.
     */
    private val uuid = getClientUUID()
    /**
     * Overwritten on every backend request and shared by all requests passing through this
     * instance.
     */
    private var signature = ""

    /** Получает сохранённый идентификатор клиента или создаёт и сохраняет новый. */
    private fun getClientUUID(): String {
        val clientUUID = AppConfig.getClientUuid()
        if (clientUUID.isNullOrEmpty()) {
            val uuid = UserAgentProvider.generateUuid()
            AppConfig.setClientUuid(uuid)
            return uuid
        }
        return clientUUID
    }

    /** Добавляет к запросу заголовки, если он направлен на серверы приложения. */
    private fun addHeaders(request: Request): Request.Builder {
        val builder = request.newBuilder()
        if (!request.url().host()
                .contains("backend.example") && !request.url().host().contains("backend-dev.example")
        ) {
            return builder
        }
        signature = UserAgentProvider.sign(UserAgentProvider.buildSignatureData(fromSettings, uuid))
        builder.header("User-Agent", UserAgentProvider.getUserAgent())
        builder.header("Charset", "UTF-8")
        builder.header("Token-Authorization", UserAgentProvider.getTokenAuthorization())

        builder.header("Manufacturer", UserAgentProvider.getManufacturer())
        builder.header("UUID", uuid)
        builder.header("Signature", signature)
        UserAgentProvider.getDeviceToken()?.let { token ->
            builder.header("Token-Device", token)
        }
        builder.header("Platform", UserAgentProvider.getPlatform())
        builder.header("Chain", UserAgentProvider.getChain(fromSettings))
        // Branch is always present on backend requests, falling back to 0, while Token-Device,
        // City, Session, Token-Access and Account are added only when their value is non-null.
        builder.header("Branch", UserAgentProvider.getBranch() ?: "0")
        UserAgentProvider.getCity()?.let { city ->
            builder.header("City", city)
        }
        builder.header("Language", language)
        builder.header("Project", UserAgentProvider.getProject())
        AuthStorage.getSession()?.let { session ->
            builder.header("Session", session)
        }
        // The branch id goes under District in delivery mode and Pickup otherwise, and is omitted
        // when no branch is selected or its id is 0. For example, delivery with branch 7 gives
        // District: 7.
        val branchField = if (AppSession.isDelivery()) "District" else "Pickup"
        val branchId = AppSession.getSelectedBranch()?.id ?: 0
        if (branchId != 0) {
            builder.header(branchField, branchId.toString())
        }

        UserAgentProvider.getAccessToken()?.let { token ->
            builder.header("Token-Access", token)
        }

        UserAgentProvider.getAccount()?.let { account ->
            builder.header("Account", account.toInt().toString())
        }

        return builder
    }

    /** Метод преобразования запросов. */
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = addHeaders(request)
        return chain.proceed(builder.build())
    }
}
