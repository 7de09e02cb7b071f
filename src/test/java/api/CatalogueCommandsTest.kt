/*
 * Runs catalogue commands through BackendTest's run against its stub backend and checks both the
 * typed answers and the app state they leave behind. Several tests edit stub.catalogue between
 * runs so that the next answer differs. The branch, vacancies and settings tests also read the
 * command cache, AppSettings, AppConfig and ThemeManager, so the order of the commands within a
 * test matters.
 */
package api

import agent.UserAgentProvider
import android.os.Looper
import androidx.appcompat.app.AppCompatDelegate
import api.command.BranchDataCommand
import api.command.CheckSpecialOffersCommand
import api.command.GeoRequestCommand
import api.command.GetAboutCommand
import api.command.GetDocumentsCommand
import api.command.GetFavoriteItemsCommand
import api.command.GetGeocodingProtocolCommand
import api.command.GetPromoOfferCommand
import api.command.GetSettingsCommand
import api.command.GetTimeCommand
import api.command.GetTranslateCommand
import api.command.GetVacanciesCommand
import api.command.GetVersionAppCommand
import api.command.LocationsCommand
import api.command.NewCandidateCommand
import api.command.UpdateFavoriteCommand
import app.session.ThemeManager
import cache.CommandCache
import com.norneno.data.dto.PhoneInfo
import com.norneno.data.dto.cart.CartSpecialOffer
import com.norneno.data.dto.geolocation.HttpMethod
import com.norneno.data.ws.response.VacanciesResponse
import com.norneno.domain.exception.EmptyFoodException
import java.io.IOException
import kotlin.math.abs
import okhttp3.internal.Version
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import prefs.AppConfig
import prefs.AppContext
import prefs.AppSettings

class CatalogueCommandsTest : BackendTest() {

    @Test
    fun branchDataIsIndexedLabelledAndProcessed() {
        // The stub branch has five category foods but only four items come back from getItems, and
        // both lists are numbered from zero in the order they arrive.
        val branch = run(BranchDataCommand())
        val items = branch.getItems()!!
        assertEquals(listOf(0, 1, 2, 3, 4), branch.data!!.categoryFoods!!.map { it.index })
        assertEquals(listOf(0, 1, 2, 3), items.map { it.index })
        assertEquals(listOf("New", "Spicy"), items[0].labels.map { it.name })
        // Running the branch command also stores the regional settings, so AppSettings can read
        // them back without another request.
        assertEquals(60, AppSettings.getRegionalSettings()!!.info!!.deliveryTime)
        assertEquals(listOf("3", "1", "2"), branch.regionalSettings!!.payments!!.map { it.id })
        // Only the second item's first parameter carries an offer; a parameter with no offers gets
        // an empty list, not null.
        assertEquals(listOf(CartSpecialOffer(1, 10.0, true)), items[1].parameters!![0].specialOffers)
        assertEquals(emptyList<CartSpecialOffer>(), items[0].parameters!![0].specialOffers)
    }

    @Test
    fun branchWithoutItemsFails() {
        // Removing the whole items array makes the command throw instead of returning an empty
        // branch.
        stub.catalogue["branch"].asJsonObject.remove("items")
        assertThrows(EmptyFoodException::class.java) { run(BranchDataCommand()) }
    }

    @Test
    fun cachedBranchIsReindexedOnACacheAnswer() {
        val first = run(BranchDataCommand())
        // Spoils the index on the returned object, so the next run shows whether a cached answer
        // is indexed again.
        first.getItems()!![0].index = 9
        // The second run answers from the cache with the very same object, yet its items are
        // numbered from zero again.
        assertSame(first, run(BranchDataCommand()))
        assertEquals(0, first.getItems()!![0].index)
    }

    @Test
    fun controllerStoresUnderTheKeySendsTheTimestampAndHandsBackTheStoredCopy() {
        val first = run(GetVacanciesCommand())
        assertEquals(listOf("Cook", "Courier"), first.data!!.map { it.name })
        assertSame(first, CommandCache.get("vacancies", VacanciesResponse::class.java))
        val again = GetVacanciesCommand()
        // The second command gets the stored copy, and the timestamp it sent is the one saved with
        // the first answer.
        assertSame(first, run(again))
        assertEquals(1700000000L, again.getTimestamp())
        run(GetDocumentsCommand())
        // Documents are fetched too but leave no key in the persisted cache, so only vacancies are
        // kept there.
        assertEquals(setOf("vacancies"), AppContext.prefs("command_cache").all.keys)
    }

    @Test
    fun settingsRecreateTheThemeOnANewColourElseApplyIt() {
        val version = ThemeManager.themeVersion
        run(GetSettingsCommand())
        assertEquals("#E53935", AppConfig.getMainColor())
        // The first settings answer brings a new main colour, and that raises the theme version by
        // exactly one.
        assertEquals(version + 1, ThemeManager.themeVersion)
        stub.catalogue["settings"]["theme"].asJsonObject.addProperty("theme_name", "dark")
        // A newer timestamp keeps the second run from being answered from the cache, so the dark
        // theme name is actually read.
        stub.catalogue.addProperty("timestamp", "1700000001")
        run(GetSettingsCommand())
        // The night mode is set on the main looper, so the looper must be idled before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        // The colour has not changed this time, so the theme is applied through the night mode and
        // the version is not raised.
        assertEquals(version + 1, ThemeManager.themeVersion)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun translations() = assertEquals("Menu", run(GetTranslateCommand()).data!!["menu_title"])

    /**
     * Only the difference from the device clock is checked, and it must stay under five.
     */
    @Test
    fun serverTime() = assertTrue(abs(run(GetTimeCommand()).data!!.differenceInTime) < 5)

    @Test
    fun appVersion() = assertEquals("8.1.0", run(GetVersionAppCommand()).version)

    @Test
    fun locationsWithWorkTimes() =
        assertEquals(2, run(LocationsCommand()).data!![0].branches!![0].workTime!!.days[0].periods.size)

    /**
     * The seventh day of the about work time prints as a single dash, the form used for a day with
     * no hours.
     */
    @Test
    fun about() = assertEquals("-", run(GetAboutCommand()).data!!.workTime!!.days[6].toString())

    @Test
    fun documents() = assertEquals("support@backend.example", run(GetDocumentsCommand()).data!!.supportEmail)

    @Test
    fun newCandidateSendsItsPartsWithThePhoto() = assertTrue(run(NewCandidateCommand("1", photo(), "Ann",
        PhoneInfo("1", PHONE), "1990-01-02", "woman", "College", "ann@mail.example", "Hi", true, false, false, false)).isSuccess)

    @Test
    fun favouritesAreUpdated() {
        signIn()
        assertTrue(run(UpdateFavoriteCommand(json("items" to listOf(1, 3)))).isSuccess)
        // Favourites come back as exactly the ids that were just sent, in the same order.
        assertEquals(listOf(1, 3), run(GetFavoriteItemsCommand()).data)
    }

    @Test
    fun specialOffersAndPromoCode() {
        // Of the three ids checked, only "1" comes back; "2" and "9" are both dropped.
        assertEquals(listOf("1"), run(CheckSpecialOffersCommand("check", listOf("1", "2", "9"))).data)
        assertEquals(1, run(GetPromoOfferCommand("DRAGON10")).data!!.id)
    }

    @Test
    fun geocodersAreAskedAsTheProtocolSays() {
        // Stores the protocol that AppConfig.geocodingProtocol reads further down.
        run(GetGeocodingProtocolCommand())
        // From here on the geocoders want the app's User-Agent at Nominatim and OkHttp's own elsewhere.
        val geocoding = stub.catalogue["geocoding"]
        geocoding["reverse"]["headers"].asJsonObject.addProperty("User-Agent", UserAgentProvider.getUserAgent())
        geocoding["search"]["headers"].asJsonObject.addProperty("User-Agent", Version.userAgent())
        // Runs one reverse and one search request and reads display_name from the reverse answer
        // and from the first search hit.
        fun places() = listOf(GeoRequestCommand.reverse(json("lat" to 56.16, "lon" to 101.6)).execute()!!.data as Map<*, *>,
            (GeoRequestCommand.search(json("q" to "lenina")).execute()!!.data as List<*>)[0] as Map<*, *>).map { it["display_name"] }
        assertEquals(listOf("Mira 10, Bratsk", "Lenina 1, Bratsk"), places())
        val protocol = AppConfig.geocodingProtocol()!!
        // The HTTP methods are swapped and saved, and the same places must still come back, so the
        // requests follow the stored method.
        protocol.reverse = protocol.reverse!!.copy(method = HttpMethod.POST)
        protocol.search = protocol.search!!.copy(method = HttpMethod.GET)
        AppConfig.setGeocodingProtocol(protocol)
        assertEquals(listOf("Mira 10, Bratsk", "Lenina 1, Bratsk"), places())
        geocoding["search"]["headers"].asJsonObject.addProperty("User-Agent", "another")
        // Once the stub wants a User-Agent that the client does not send, the search request fails
        // with an IOException.
        assertThrows(IOException::class.java) { places() }
    }
}
