/*
 * Checks the app's first screen and how it handles server replies. A bare HTTP server on the
 * loopback interface answers every request with the status held in reply and counts the requests
 * it gets. Each test picks a status, submits an email on the check email screen, and then inspects
 * the destination, the shown texts and the stored preferences. Looper time moves only through idle
 * and waitFor, while the real sleeps in waitFor give the server thread time to answer.
 */
package com.synoza.ui

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.textfield.TextInputLayout
import com.sun.net.httpserver.HttpServer
import com.synoza.App
import com.synoza.R
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import preferences.AppPreferences

/** The app's start through MainActivity, against a server on this machine that answers with [reply]. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * Built for each test after startServer has set the API URL property, so the app talks to the
     * local server.
     */
    private val activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private val destination get() = (activity.navHostFragment as NavHostFragment).navController.currentDestination?.id

    @Test
    fun startsWithoutTokenOnTheCheckEmailScreen() {
        // Runs the start-up tasks; with no stored token, the first destination is the check email
        // screen.
        idle()
        assertEquals(R.id.checkEmailScreen, destination)
        assertTrue(activity.findViewById<View>(R.id.buttonCheck).isShown)
    }

    @Test
    fun malformedEmailStaysWithAnErrorAndSendsNothing() {
        // The request count before submitting; if it is unchanged afterwards, validation stopped
        // the request.
        val sent = requests.get()
        submit("someone@")
        assertEquals(R.id.checkEmailScreen, destination)
        assertEquals(activity.getString(R.string.validation_email_not_valid), activity.findViewById<TextInputLayout>(R.id.layoutEmail).error)
        assertEquals(sent, requests.get())
    }

    @Test
    fun refusedTokenSendsTheUserToSignInAgain() {
        // A stored token, written synchronously with commit, which the 401 reply must clear.
        AppPreferences.preferences.edit().putString(AppPreferences.AUTH_TOKEN, "old").commit()
        reply = 401
        submit("someone@example.com")
        waitFor { textShown(R.string.error_token) }
        // The refused token is removed and reads back as an empty string.
        assertEquals("", AppPreferences.authToken())

        activity.findViewById<View>(R.id.buttonPositive).performClick()
        idle(Duration.ofSeconds(1))
        assertEquals(R.id.checkEmailScreen, destination)
        assertTrue(!textShown(R.string.error_token))
    }

    @Test
    fun upgradeRequiredAsksToUpdateTheApp() {
        reply = 426
        submit("someone@example.com")
        waitFor { textShown(R.string.common_update_app) }

        activity.findViewById<View>(R.id.buttonPositive).performClick()
        idle(Duration.ofSeconds(1))
        // The update button starts an activity for this package's store page.
        assertEquals("market://details?id=com.synoza", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun serverErrorShowsTheServerErrorTextAndAllowsAnotherTry() {
        reply = 500
        submit("someone@example.com")
        waitFor { textShown(R.string.error_server) }
        // The check button is usable again after the failed call.
        assertTrue(activity.findViewById<View>(R.id.buttonCheck).isEnabled)
        assertEquals(R.id.checkEmailScreen, destination)
    }

    @Test
    fun languageChoiceIsSavedAppliedAndTheScreenRebuilt() {
        idle()
        val field = activity.findViewById<View>(R.id.editEmail)
        val french = activity.getString(R.string.languages_french)
        val languages = activity.findViewById<View>(R.id.languagesView)
        val found = arrayListOf<View>()
        languages.findViewsWithText(found, french, View.FIND_VIEWS_WITH_TEXT)
        (found.first().parent as View).performClick()
        idle(Duration.ofSeconds(1))

        assertEquals("fr", AppPreferences.language.code)
        assertEquals("fr", activity.resources.configuration.locales[0].language)
        assertEquals(R.id.checkEmailScreen, destination)
        // A different view instance under the same id shows that the screen was rebuilt, not only
        // relabelled.
        assertTrue(field !== activity.findViewById<View>(R.id.editEmail))
        assertTrue(!activity.binding.navigationView.isShown)
    }

    private fun submit(email: String) {
        // Idle first, so the screen has settled before the field is filled.
        idle()
        activity.findViewById<TextView>(R.id.editEmail).text = email
        activity.findViewById<View>(R.id.buttonCheck).performClick()
        idle()
    }

    private fun textShown(id: Int): Boolean {
        val text = activity.getString(id)
        // Matches only shown TextViews whose text equals the resource text exactly, searching the
        // activity window's tree depth-first.
        fun find(view: View): Boolean = when (view) {
            is TextView -> view.isShown && view.text.toString() == text
            is android.view.ViewGroup -> (0 until view.childCount).any { find(view.getChildAt(it)) }
            else -> false
        }
        return find(activity.window.decorView)
    }

    private fun waitFor(condition: () -> Boolean) {
        // Up to 200 rounds. idle() does not move the clock, so only due work runs, and the 20 ms
        // sleeps (about 4 s in all) give network replies time.
        repeat(200) {
            idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("condition not met")
    }

    private fun idle(time: Duration = Duration.ZERO) = shadowOf(Looper.getMainLooper()).idleFor(time)

    companion object {
        private lateinit var server: HttpServer
        // Volatile because the server thread reads it while tests set it; it keeps its last value
        // from one test of this class to the next.
        @Volatile private var reply = 200
        private val requests = AtomicInteger()

        @BeforeClass @JvmStatic
        fun startServer() {
            // Port 0 lets the system pick a free port, which is read back below to build the API
            // URL.
            server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            server.createContext("/") { exchange ->
                requests.incrementAndGet()
                // Every path gets the same answer: for reply 401 the body is {"message":"status
                // 401"}.
                val body = """{"message":"status $reply"}""".toByteArray()
                exchange.sendResponseHeaders(reply, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            server.start()
            System.setProperty(App.API_URL_PROPERTY, "http://127.0.0.1:${server.address.port}/api/")
        }

        @AfterClass @JvmStatic
        fun stopServer() {
            System.clearProperty(App.API_URL_PROPERTY)
            // stop(0) returns without waiting for open exchanges to finish.
            server.stop(0)
        }
    }
}
