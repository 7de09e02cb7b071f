/*
 * Runs the client and session commands against the stub backend: sign-in by phone code or by
 * Telegram id, reading and updating the profile, sign-out, deletion, push registration and
 * reminders. Most tests call signIn first. The state they check lives in AuthStorage, so a later
 * command reads what an earlier one saved.
 */
package api

import api.command.AuthorizationCommand
import api.command.DeleteClientCommand
import api.command.DeleteReminderCommand
import api.command.DownloadClientCommand
import api.command.GetClientInfoCommand
import api.command.InitReminderCommand
import api.command.RegisterAppCommand
import api.command.RegisterDeviceIdCommand
import api.command.SignInCommand
import api.command.SignOutCommand
import api.command.UpdateClientCommand
import com.norneno.data.dto.Gender
import com.norneno.domain.exception.UnknownException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import prefs.AuthStorage

class ClientCommandsTest : BackendTest() {

    @Test
    fun authorizationSendsACodeAndSignInByPhoneStoresTheSession() {
        assertTrue(run(AuthorizationCommand(json("phone" to PHONE))).isSuccess)
        // The stub keeps the code it sent to the phone, and signing in with that code returns a
        // session that is also saved to AuthStorage.
        val answer = run(SignInCommand(false, json("phone" to PHONE, "code" to stub.sentCode(PHONE))))
        assertNotNull(answer.auth!!.sessionId)
        assertEquals(answer.auth!!.sessionId, AuthStorage.getSession())
    }

    @Test
    fun signInByTelegramStoresTheSession() {
        // The first argument true selects the Telegram path, and the name sent there is the one
        // the client profile then shows.
        run(SignInCommand(true, json("telegram_id" to "42", "name" to "Ann")))
        assertEquals("Ann", run(GetClientInfoCommand()).data!!.name)
    }

    @Test
    fun clientInfoIsStoredAndUpdated() {
        signIn()
        run(GetClientInfoCommand())
        assertEquals(PHONE, AuthStorage.getClientData()!!.phone)
        // Updating the profile also rewrites the locally stored client data, not only the server's
        // copy.
        run(UpdateClientCommand("Ann", "1990-01-02", Gender.WOMAN))
        AuthStorage.getClientData()!!.run { assertEquals(listOf("Ann", "1990-01-02", Gender.WOMAN), listOf(name, dateOfBirth, gender)) }
    }

    @Test
    fun signOutClearsTheSession() {
        signIn()
        assertNotNull(AuthStorage.getSession())
        run(SignOutCommand())
        assertNull(AuthStorage.getSession())
    }

    @Test
    fun deletedClientHasNoSessionLeft() {
        signIn()
        assertTrue(run(DeleteClientCommand()).isSuccess)
        // After deletion the session no longer works, and the stub answers client info with error
        // code 2 instead of the command throwing.
        assertEquals(2, run(GetClientInfoCommand()).error!!.code)
    }

    @Test
    fun clientDataAreSentToTheEmail() {
        signIn()
        assertTrue(run(DownloadClientCommand("ann@mail.example")).isSuccess)
    }

    @Test
    fun registeredAppIsUnregisteredAndRegisteredWithTheDeviceId() {
        assertTrue(run(RegisterAppCommand("push-token")).isSuccess)
        // With the push token registered, the device id can be sent with true, and a second
        // identical call must also succeed.
        assertTrue(run(RegisterDeviceIdCommand(true)).isSuccess)
        assertTrue(run(RegisterDeviceIdCommand(true)).isSuccess)
    }

    @Test
    fun failedUnregisterThrowsTheCode() {
        // With no app registered first, the true form fails and throws UnknownException carrying
        // the server code "4" as its message; the false form still succeeds.
        assertEquals("4", assertThrows(UnknownException::class.java) { run(RegisterDeviceIdCommand(true)) }.message)
        assertTrue(run(RegisterDeviceIdCommand(false)).isSuccess)
    }

    @Test
    fun reminderIsTurnedOnAndOff() {
        signIn()
        assertTrue(run(InitReminderCommand()).isSuccess)
        assertTrue(run(DeleteReminderCommand()).isSuccess)
    }
}
