package app.api

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.norneno.data.dto.FieldError
import com.norneno.data.dto.Image
import com.norneno.data.dto.PersonalFields
import com.norneno.data.dto.ServerErrorDto
import com.norneno.data.dto.about.AboutWorkTime
import com.norneno.data.dto.about.SocialNetwork
import com.norneno.data.dto.delivery.TimePeriod
import com.norneno.data.dto.delivery.WorkTime
import com.norneno.data.dto.foods.DaysOfWeek
import com.norneno.data.dto.settings.FBSettings
import com.norneno.data.ws.response.BaseResponse
import com.norneno.data.ws.serializers.AboutWorkTimeWeekSerializer
import com.norneno.data.ws.serializers.DateSerializer
import com.norneno.data.ws.serializers.DaysOfWeekSerializer
import com.norneno.data.ws.serializers.FBSettingsSerializer
import com.norneno.data.ws.serializers.FieldErrorSerializer
import com.norneno.data.ws.serializers.ImageSerializer
import com.norneno.data.ws.serializers.PersonalFieldsSerializer
import com.norneno.data.ws.serializers.SocialNetworkSerializer
import com.norneno.data.ws.serializers.TimePeriodSerializer
import com.norneno.data.ws.serializers.WorkTimeWeekSerializer
import java.util.Date
import prefs.AppConfig
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's API services and the parsing of their answers.
 */
object ResponseHandler {

    /** Error code of an answer that carries no error of its own (a failed or empty call). */
    const val UNKNOWN_ERROR = 1

    /** Parses and writes the app's JSON, with the app's serializers. */
    val gson: Gson = GsonBuilder()
        .registerTypeAdapter(WorkTime::class.java, WorkTimeWeekSerializer())
        .registerTypeAdapter(AboutWorkTime::class.java, AboutWorkTimeWeekSerializer())
        .registerTypeAdapter(TimePeriod::class.java, TimePeriodSerializer())
        .registerTypeAdapter(Date::class.java, DateSerializer())
        .registerTypeAdapter(DaysOfWeek::class.java, DaysOfWeekSerializer())
        .registerTypeAdapter(SocialNetwork::class.java, SocialNetworkSerializer())
        .registerTypeAdapter(PersonalFields::class.java, PersonalFieldsSerializer())
        .registerTypeAdapter(FieldError::class.java, FieldErrorSerializer())
        .registerTypeAdapter(Image::class.java, ImageSerializer())
        .registerTypeAdapter(FBSettings::class.java, FBSettingsSerializer())
        .create()

    private val services = HashMap<String, ApiService>()

    /** The app's API at AppConfig's base URL, read on each use so that a changed URL holds at once. */
    val api: ApiService
        get() = service(AppConfig.getBaseUrl(), false)

    /** The settings API (settings, time, translations, locations) at AppConfig's settings URL. */
    val settingsApi: ApiService
        get() = service(AppConfig.getSettingsUrl(), true)

    /** Drops the built services, so that the next call builds them from the current settings. */
    fun reset() = synchronized(services) { services.clear() }

    /** For calls that give a full URL, which overrides the base one. */
    fun apiService(): ApiService = api

    /**
     * Locking on the map means two threads cannot build the same service twice. reset() takes the
     * same lock.
     */
    private fun service(baseUrl: String, fromSettings: Boolean): ApiService = synchronized(services) {
        // The key holds both the URL and fromSettings, so two services on one URL with different
        // headers stay apart.
        services.getOrPut("$fromSettings $baseUrl") {
            Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(HttpClientProvider.getClient(fromSettings))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(ApiService::class.java)
        }
    }

    /**
     * The parsed answer. A failed call's body is parsed as the same response when it is one; a
     * failed or empty call whose body names no error comes back with error UNKNOWN_ERROR.
     */
    fun <T : BaseResponse<*>> handleApiResponse(response: Response<T>, responseClass: Class<T>): T {
        // A successful body is returned as it is, and its own error field is left untouched.
        response.body()?.let { return it }
        val parsed = try {
            // The error body can be read only once. For a blank body Gson returns null, and
            // malformed JSON throws. Both cases fall back to a new instance below.
            response.errorBody()?.string()?.let { gson.fromJson(it, responseClass) }
        } catch (e: JsonParseException) {
            null
        }
        // responseClass must have a no-argument constructor, or newInstance() throws.
        return (parsed ?: responseClass.getDeclaredConstructor().newInstance()).apply {
            // An error parsed from the body is kept. For example, a 404 "Not Found" with no body
            // gets error 1, "HTTP 404 Not Found". An empty successful answer also ends up here.
            if (error == null) error = ServerErrorDto(UNKNOWN_ERROR, "HTTP ${response.code()} ${response.message()}", null)
        }
    }
}
