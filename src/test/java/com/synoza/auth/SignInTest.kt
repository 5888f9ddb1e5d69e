/*
 * Drives the sign-in flow of MainActivity on Robolectric against an ApiServer started once for the
 * class, and checks both what the screens show and what the server and the stored session hold
 * afterwards. Each test builds a fresh activity through start or toLogin, types into fields by id
 * and taps. It then polls with waitFor, which advances the paused main looper until a navigation
 * destination or a text appears. The server and its state live in the companion and are shared by
 * every test in the class, so a change one test makes, such as a new user or a new password, stays
 * for the tests after it.
 */
package com.synoza.auth

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import apiserver.ApiServer
import app.network.Dispatch
import com.google.android.material.textfield.TextInputLayout
import com.synoza.App
import com.synoza.R
import com.synoza.api.requests.LoginRequest
import com.synoza.api.requests.RequestPasswordResetRequest
import com.synoza.ui.MainActivity
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import preferences.AppPreferences
import storage.Session

/** Sign-in jobs through MainActivity against the stub server (seed users: anna, omar, sam). */
@RunWith(RobolectricTestRunner::class)
class SignInTest {

    private lateinit var activity: MainActivity

    /**
     * Id of the nav graph destination on screen, or null before the graph has one; tests compare
     * it with screen ids to tell where navigation went.
     */
    private val destination get() = (activity.navHostFragment as NavHostFragment).navController.currentDestination?.id

    @Test
    fun logInWithTheRightPasswordOpensTheMainScreen() {
        toLogin("anna@example.com")
        type(R.id.editPassword, "secret1")
        tap(R.id.buttonLogin)
        waitFor { destination == R.id.mainScreen }
        assertTrue(AppPreferences.authToken().isNotEmpty())
        // The login also stores anna's subject in Session, and the test expects 1.
        assertEquals(1, Session.subjectId)
    }

    @Test
    fun aWrongPasswordShowsTheServersMessage() {
        toLogin("anna@example.com")
        type(R.id.editPassword, "secret9")
        tap(R.id.buttonLogin)
        // The text comes from the server's error answer; shown scans the whole window for a
        // TextView with exactly this text.
        waitFor { shown("Wrong password") }
        // After a failed login the button is usable again, the screen stays on login, and no token
        // is stored.
        assertTrue(view<View>(R.id.buttonLogin).isEnabled)
        assertEquals(R.id.loginScreen, destination)
        assertEquals("", AppPreferences.authToken())
    }

    @Test
    fun registerANewEmailOnlyWithMatchingPasswords() {
        start()
        checkEmail("new@example.com")
        waitFor { destination == R.id.registrationScreen }
        type(R.id.editName, "Nadia")
        type(R.id.editPassword, "secret5")
        type(R.id.editPasswordRepeat, "secret6")
        tap(R.id.buttonRegistration)
        // idle instead of waitFor: the mismatch check runs on the tap with no server round trip,
        // so running the main looper tasks that are due now is enough.
        idle()
        assertEquals(activity.getString(R.string.validation_passwords_not_match), layoutOf(R.id.editPasswordRepeat).error)
        // The mismatch stopped the request, so the server has no user with this email yet.
        assertTrue(server.state.userByEmail("new@example.com") == null)

        // Only the repeat field is retyped; name and password keep their earlier text.
        type(R.id.editPasswordRepeat, "secret5")
        tap(R.id.buttonRegistration)
        waitFor { destination == R.id.selectSubjectScreen }
        assertEquals("Nadia", server.state.userByEmail("new@example.com")!!.name)
        assertTrue(AppPreferences.authToken().isNotEmpty())
    }

    @Test
    fun requestAPasswordResetEmail() {
        toLogin("omar@example.com")
        tap(R.id.buttonPasswordReset)
        waitFor { destination == R.id.requestPasswordResetScreen }
        // The reset screen comes filled with the email typed on the check screen.
        assertEquals("omar@example.com", view<EditText>(R.id.editEmail).text.toString())
        tap(R.id.buttonRequestPasswordReset)
        waitFor { shown(activity.getString(R.string.request_password_reset_success)) }
        // The request button stays disabled after success, and the server now holds a reset token
        // whose value is 2.
        assertFalse(view<View>(R.id.buttonRequestPasswordReset).isEnabled)
        assertTrue(2 in server.state.resetTokens.values)

        tap(R.id.buttonBack)
        waitFor { destination == R.id.loginScreen }
    }

    @Test
    fun setANewPasswordThroughTheResetLinkAndLogInWithIt() {
        // Asks the server for sam's reset directly, outside the UI, so the test can read the token
        // the server made for it.
        runBlocking { Dispatch { App.api.requestPasswordReset(RequestPasswordResetRequest("sam@example.com")) } }
        // Picks the token the server stored with value 4; first throws if the request made none.
        val token = server.state.resetTokens.filterValues { it == 4 }.keys.first()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("synoza://password-reset/$token"))
        // Checks that the manifest routes this link to MainActivity, so starting the activity with
        // this intent matches opening the link.
        assertEquals(MainActivity::class.java.name, App.instance.packageManager.resolveActivity(link, 0)!!.activityInfo.name)

        start(link)
        assertEquals(R.id.passwordResetScreen, destination)
        // "short" fails the length check before the repeat field is even filled, so the token must
        // still be on the server afterwards.
        type(R.id.editPassword, "short")
        tap(R.id.buttonPasswordReset)
        idle()
        assertEquals(activity.getString(R.string.validation_password_short), layoutOf(R.id.editPassword).error)
        assertTrue(token in server.state.resetTokens)

        type(R.id.editPassword, "secret7")
        type(R.id.editPasswordRepeat, "secret7")
        tap(R.id.buttonPasswordReset)
        waitFor { shown(activity.getString(R.string.password_reset_change_success)) }
        assertEquals("", view<EditText>(R.id.editPassword).text.toString())
        // Logs in through the API with the new password, outside the UI.
        runBlocking { Dispatch { App.api.login(LoginRequest("sam@example.com", "secret7")) } }

        tap(R.id.buttonBack)
        // Back from a reset screen reached through the link leads to the email check screen, not
        // to login.
        waitFor { destination == R.id.checkEmailScreen }
    }

    @Test
    fun chooseAFreeSubjectButNotAPaidOne() {
        toLogin("sam@example.com")
        // Reads sam's password from server state instead of typing a fixed one, because the reset
        // test in this class may already have changed it.
        type(R.id.editPassword, server.state.users.first { it.id == 4 }.password!!)
        tap(R.id.buttonLogin)
        // Also waits for the row, since the subject list loads after the screen is shown.
        waitFor { destination == R.id.selectSubjectScreen && row("Calligraphy") != null }

        row("Calligraphy")!!.performClick()
        // One second of looper time lets any request the tap started come back before the checks.
        idle(Duration.ofSeconds(1))
        assertEquals(R.id.selectSubjectScreen, destination)
        // The paid subject was not stored: sam's subject on the server is still -1.
        assertEquals(-1, server.state.users.first { it.id == 4 }.subjectId)
        assertFalse(shown("This subject has to be purchased first"))

        row("English")!!.performClick()
        waitFor { destination == R.id.mainScreen }
        assertEquals(2, server.state.users.first { it.id == 4 }.subjectId)
        assertEquals(2, Session.subjectId)
    }

    @Test
    fun aLanguagePickedOnTheFirstScreenShowsItsTextsAndSignInGoesOn() {
        start()
        view<RecyclerView>(R.id.recyclerLanguages).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        waitFor { view<TextView>(R.id.buttonCheck).text == "Продолжить" }
        checkEmail("anna@example.com")
        waitFor { destination == R.id.loginScreen }
    }

    private fun start(intent: Intent? = null) {
        // setup takes the activity through create, start and resume; a null intent gives a plain
        // launch.
        activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        idle()
    }

    private fun toLogin(email: String) {
        start()
        checkEmail(email)
        waitFor { destination == R.id.loginScreen }
    }

    private fun checkEmail(email: String) {
        type(R.id.editEmail, email)
        tap(R.id.buttonCheck)
    }

    private fun <T : View> view(id: Int): T = activity.findViewById(id)

    /**
     * Sets the text without idling; the tap that follows runs the due looper tasks.
     */
    private fun type(id: Int, text: String) = view<EditText>(id).setText(text)

    private fun tap(id: Int) {
        view<View>(id).performClick()
        idle()
    }

    /**
     * The material TextInputLayout puts its EditText inside an inner frame, so the EditText's
     * grandparent is the layout that holds the error.
     */
    private fun layoutOf(id: Int) = view<View>(id).parent.parent as TextInputLayout

    /**
     * Looks only at rows attached to the RecyclerView, so a subject scrolled out of view gives
     * null.
     */
    private fun row(name: String): View? {
        val list = view<RecyclerView>(R.id.recyclerSubjects)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.textName).text == name }
    }

    /**
     * Depth-first search from the decor view for a TextView with exactly this text; it does not
     * check visibility, so a hidden view counts too.
     */
    private fun shown(text: String): Boolean {
        fun find(v: View): Boolean = v is TextView && v.text.toString() == text ||
            v is ViewGroup && (0 until v.childCount).any { find(v.getChildAt(it)) }
        return find(activity.window.decorView)
    }

    /**
     * Polls up to 250 times, each round first advancing the looper clock by 20 ms and then
     * sleeping 20 ms of real time for the server's threads; that gives about 5 s of looper time
     * before it throws.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(250) {
            idle(Duration.ofMillis(20))
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("condition not met")
    }

    /**
     * With Robolectric's paused looper, idleFor moves the clock forward by time and runs every
     * task due by then; ZERO runs only what is due now.
     */
    private fun idle(time: Duration = Duration.ZERO) = shadowOf(Looper.getMainLooper()).idleFor(time)

    companion object {
        private lateinit var server: ApiServer

        @BeforeClass @JvmStatic
        fun startServer() {
            // One server per class: its state is never reset between tests.
            server = ApiServer.start()
            // The property is set before any activity is built, so every test talks to this
            // server; stopServer clears it before stopping the server.
            System.setProperty(App.API_URL_PROPERTY, server.url)
        }

        @AfterClass @JvmStatic
        fun stopServer() {
            System.clearProperty(App.API_URL_PROPERTY)
            server.stop()
        }
    }
}
