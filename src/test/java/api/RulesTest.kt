/*
 * Checks rules of the API layer that no single command owns: which headers the shared OkHttp
 * client adds and for which hosts, the fallback to the base URL, how error answers are read, and
 * how the Gson serializers and price helpers handle the server's shapes. Small helpers parse and
 * write through ResponseHandler.gson and capture outgoing requests. Because of that, most of these
 * tests run no command at all.
 */
package api

import agent.UserAgentProvider
import api.command.GetClientInfoCommand
import api.command.GetDocumentsCommand
import app.api.FallbackUrlInterceptor
import app.api.HttpClientProvider
import app.api.ResponseHandler
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.norneno.data.dto.FieldError
import com.norneno.data.dto.Gender
import com.norneno.data.dto.Image
import com.norneno.data.dto.PersonalFields
import com.norneno.data.dto.TextData
import com.norneno.data.dto.about.AboutWorkTime
import com.norneno.data.dto.about.SocialNetwork
import com.norneno.data.dto.cart.CartSpecialOffer
import com.norneno.data.dto.delivery.WorkTime
import com.norneno.data.dto.foods.DaysOfWeek
import com.norneno.data.dto.foods.FoodParameter
import com.norneno.data.dto.locations.Branch
import com.norneno.data.dto.locations.City
import com.norneno.data.dto.settings.FBSettings
import com.norneno.data.dto.settings.RegionalSettings
import com.norneno.data.ws.response.BranchDataResponse
import com.norneno.data.ws.serializers.DateSerializer
import java.util.Locale
import kotlin.math.abs
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import prefs.AppConfig
import prefs.AppContext
import prefs.AppSession
import prefs.AuthStorage

class RulesTest : BackendTest() {

    /**
     * Parses with the app's own Gson so its custom serializers apply; toString lets it take either
     * a JsonElement or raw JSON text.
     */
    private inline fun <reified T> parse(json: Any): T? = ResponseHandler.gson.fromJson(json.toString(), T::class.java)

    /**
     * Writes a value with the app's Gson and parses the result back into a tree, so it can be
     * compared with the stub's JSON.
     */
    private fun write(value: Any) = JsonParser.parseString(ResponseHandler.gson.toJson(value))

    /** The headers of a request to the URL as they leave the app's client. */
    private fun headers(url: String, fromSettings: Boolean = false): Headers {
        // Set by a network interceptor, which sees the request only after the client's own
        // interceptors have added their headers.
        var sent: Request? = null
        HttpClientProvider.getClient(fromSettings).newBuilder().addNetworkInterceptor { sent = it.request(); it.proceed(sent!!) }
            .build().newCall(Request.Builder().url(url).build()).execute().close()
        return sent!!.headers()
    }

    @Test
    fun headersGoToTheAppsHostsOnly() {
        val sent = headers("http://backend.example/firm/branch/")
        val uuid = sent["UUID"]!!
        // The UUID header is the same on the host taken from settings, so one id serves both
        // hosts.
        assertEquals(uuid, headers("http://backend-dev.example/", true)["UUID"])
        // The signature is made from the UUID and the Branch value joined by a colon; with no
        // location chosen, Branch is "0".
        assertEquals(listOf(UserAgentProvider.getUserAgent(), UserAgentProvider.sign("$uuid:0"), "0", Locale.getDefault().language),
            listOf(sent["User-Agent"], sent["Signature"], sent["Branch"], sent["Language"]))
        // With no session or location saved, these three headers are left out entirely.
        assertEquals(listOf(null, null, null), listOf(sent["Session"], sent["District"], sent["Pickup"]))
        // A host outside the app's own gets none of the app's headers.
        assertNull(headers("http://other.example/")["UUID"])
    }

    @Test
    fun sessionAndBranchHeadersFollowTheStoredState() {
        AuthStorage.saveSessionId("s1")
        val branch = Branch(7, "Centre", null, null, null)
        AppSession.setLocation(City(1, "Bratsk", 1, "Asia/Irkutsk", listOf(branch)), branch)
        val delivery = headers("http://backend.example/")
        // In delivery mode the branch id goes into both Branch and District, and Pickup is absent.
        assertEquals(listOf("s1", "7", "7", null), listOf(delivery["Session"], delivery["Branch"], delivery["District"], delivery["Pickup"]))
        AppSession.setDelivery(false)
        val pickup = headers("http://backend.example/")
        // Switching to pickup moves the id into Pickup and drops District.
        assertEquals(listOf("7", null), listOf(pickup["Pickup"], pickup["District"]))
    }

    @Test
    fun fallbackSendsTheBaseUrlWhenTheRequestIsRefused() {
        // The second interceptor throws for the bad host; the fallback interceptor ahead of it
        // must then send the request to the base URL instead.
        val client = OkHttpClient.Builder().addInterceptor(FallbackUrlInterceptor()).addInterceptor {
            if (it.request().url().host() == "bad.example") throw IllegalArgumentException() else it.proceed(it.request())
        }.build()
        client.newCall(Request.Builder().url("http://bad.example/x").build()).execute()
            .use { assertEquals(AppConfig.getBaseUrl(), it.request().url().toString()) }
    }

    @Test
    fun errorAnswersCarryTheServerMessageAndAreNotStored() {
        // Without a session the stub answers with an error whose text reaches error.serverMessage,
        // and nothing is written to the command cache.
        assertEquals("Please sign in again.", run(GetClientInfoCommand()).error!!.serverMessage)
        assertTrue(AppContext.prefs("command_cache").all.isEmpty())
        AppConfig.setBaseUrl("http://unknown.example/")
        // An unknown base URL gives the generic not-found message.
        assertEquals("Nothing was found.", run(GetDocumentsCommand()).error!!.serverMessage)
    }

    @Test
    fun serializersReadAndWriteTheServersShapes() {
        val workTime = parse<WorkTime>(stub.catalogue["locations"][0]["branches"][0]["work_time"])!!
        // The first day holds two periods, and the seventh prints a single dash for a day with no
        // hours.
        assertEquals(listOf(listOf("10:00-14:00", "15:00-22:00"), listOf("-")),
            listOf(workTime.days[0], workTime.days[6]).map { day -> day.periods.map { it.toString() } })
        // Reading back what was written must give an equal WorkTime, so the format survives a
        // round trip.
        assertEquals(workTime, parse<WorkTime>(write(workTime)))
        val aboutWeek = stub.catalogue["about"]["work_time"]
        assertEquals(aboutWeek, write(parse<AboutWorkTime>(aboutWeek)!!))
        assertEquals(listOf("1", "2"), parse<DaysOfWeek>("""{"a":"1","b":"2"}""")!!.days)
        // A bare string is not an object of days, so it reads as an empty list; writing always
        // produces an array.
        assertEquals(listOf<String>(), parse<DaysOfWeek>("\"1\"")!!.days)
        assertEquals(JsonParser.parseString("[\"1\"]"), write(DaysOfWeek(listOf("1"))))
        val social = parse<SocialNetwork>(stub.catalogue["about"]["social_networks"])!!
        assertEquals(social, parse<SocialNetwork>(write(social)))
        // An empty JSON array reads as a SocialNetwork with nothing inside instead of failing.
        assertEquals(SocialNetwork(null), parse<SocialNetwork>("[]"))
        // A known name maps to its constant, and any unknown name falls back to
        // COMMON_INFORMATION.
        assertEquals(listOf(PersonalFields.SENDER, PersonalFields.COMMON_INFORMATION), listOf(parse<PersonalFields>("\"Sender\""), parse<PersonalFields>("\"x\"")))
        assertEquals(Image("p"), parse<Image>("""{"portrait":"p"}"""))
        assertEquals(FieldError("short", null, Gender.MAN), parse<FieldError>("""{"name":"short","gender":"man"}"""))
        assertEquals(FBSettings("100200300", "client-token"), parse<FBSettings>(stub.catalogue["settings"]["analytics"]["facebook"]))
        // An empty string or an empty array where an object is expected reads as null for these
        // types.
        assertEquals(listOf(null, null, null), listOf(parse<Image>("\"\""), parse<FieldError>("[]"), parse<FBSettings>("[]")))
    }

    @Test
    fun datesAreInTheSessionsTimeZone() {
        AppSession.setLocation(City(1, "Bratsk", 1, "Asia/Irkutsk", null), null)
        val serializer = DateSerializer()
        val date = serializer.deserialize(JsonPrimitive("2024-01-01 10:00:00"), null, null)
        // The text is read as wall time in Asia/Irkutsk, eight hours ahead of UTC, and it is
        // written back unchanged.
        assertEquals(1704074400000L, date.time)
        assertEquals(JsonPrimitive("2024-01-01 10:00:00"), serializer.serialize(date, null, null))
        // Text that is not a date reads as the current time, checked to within five seconds.
        assertTrue(abs(serializer.deserialize(JsonPrimitive("soon"), null, null).time - System.currentTimeMillis()) < 5000)
    }

    @Test
    fun parameterPricesDiscountTheCostButNotTheModifiers() {
        val parameter = parse<FoodParameter>("""{"cost":390,"categoryModifiers":[{"modifiers":[{"cost":30,"count":2}]}]}""")!!
        // Base price: a cost of 390 plus two modifiers at 30 each gives 450.
        assertEquals(450.0, parameter.getCalculatedPrice(), 0.0)
        // The offer flagged true (10%) is applied; the one flagged false (50%) changes none of the
        // prices below.
        parameter.addSpecialOffers(CartSpecialOffer(1, 10.0, true))
        parameter.addSpecialOffers(CartSpecialOffer(2, 50.0, false))
        parameter.run {
            // 390 less 10% is 351, and with modifiers it is 411; false leaves the modifiers out,
            // giving 351; the original price ignores the offer, giving 450.
            assertEquals(listOf(411.0, 351.0, 450.0), listOf(getCalculatedPrice(), getCalculatedPrice(false), getCalculatedPrice(useOriginalPrice = true)))
            // For two units: 2×351+60=762 when modifiers count once, 2×351+2×60=822 when they are
            // multiplied, 702 with no modifiers, and 2×390+60=840 at the original price.
            assertEquals(listOf(762.0, 822.0, 702.0, 840.0), listOf(getCalculatedPriceFull(2, modifiersMultiplier = false),
                getCalculatedPriceFull(2, modifiersMultiplier = true), getCalculatedPriceFull(2, false, modifiersMultiplier = true),
                getCalculatedPriceFull(2, useOriginalPrice = true, modifiersMultiplier = false)))
            addSpecialOffers(CartSpecialOffer(3, 100.0, true))
            // A further 100% offer brings the price without modifiers down to zero.
            assertEquals(0.0, getCalculatedPrice(false), 0.0)
        }
        val rounded = parse<FoodParameter>("""{"cost":10.05}""")!!.apply { addSpecialOffers(CartSpecialOffer(1, 15.0, true)) }
        // 10.05 less 15% is 8.5425, which comes back rounded to two places as 8.54.
        assertEquals(8.54, rounded.getCalculatedPrice(), 0.0)
    }

    @Test
    fun fixFieldsAddsTheSenderOnlyWhenItIsMissing() {
        val two = mapOf(PersonalFields.SENDER to listOf(TextData("a"), TextData("b")))
        val one = mapOf(PersonalFields.SENDER to listOf(TextData("a")))
        // A map that already has more than one sender field is returned as the same instance.
        assertSame(two, RegionalSettings.fixFields(two))
        assertEquals(one, RegionalSettings.fixFields(one))
        // null gives an empty map, not a map holding a sender entry.
        assertEquals(emptyMap<PersonalFields, List<TextData>>(), RegionalSettings.fixFields(null))
        val fixed = RegionalSettings.fixFields(mapOf(PersonalFields.ADDRESS to emptyList()))
        // A missing sender is added after the existing keys, with name and phone_number fields.
        assertEquals(listOf(PersonalFields.ADDRESS, PersonalFields.SENDER), fixed.keys.toList())
        assertEquals(listOf("name", "phone_number"), fixed[PersonalFields.SENDER]!!.map { it.name })
    }

    @Test
    fun itemsLeaveOutHiddenCategoriesAndUnpublishedFoods() {
        val branch = parse<BranchDataResponse>("""{"data":${stub.catalogue["branch"]}}""")!!
        // By default, hidden categories and unpublished foods are dropped, so only four of the
        // items remain.
        assertEquals(listOf(1, 2, 3, 4), branch.getItems()!!.map { it.id })
        // With false, item 5 comes back as well, but item 6 still does not.
        assertEquals(listOf(1, 2, 3, 4, 5), branch.getItems(false)!!.map { it.id })
        branch.data!!.items = branch.data!!.items!!.filter { it.id == 6 }
        // Keeping only item 6 leaves nothing after the default filtering, and the result is an
        // empty list rather than null.
        assertEquals(emptyList<Int>(), branch.getItems()!!.map { it.id })
    }
}
