/*
 * Base for Robolectric UI tests that drive MainActivity against one shared API server. Each test
 * launches the activity, runs its pending main-looper work, then stores an auth token for the seed
 * user with id 1, so later API calls are signed in. The companion starts the server once per class
 * and publishes its URL through system properties before any activity is built, then clears them
 * and stops the server after the class. The helpers navigate to the learn screen, click views,
 * search the view tree for visible text and poll conditions. Each one advances the paused main
 * looper so that posted and delayed UI work actually runs.
 */
package com.synoza.learn

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import apiserver.ApiServer
import com.synoza.App
import com.synoza.R
import com.synoza.ui.MainActivity
import com.synoza.ui.learn.LearnScreen
import java.time.Duration
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import preferences.AppPreferences

/**
 * Drives MainActivity against the in-process stand-in server (stubs/api-server), signed in as the
 * seed's Anna. The server lives as long as the test class, so its tests use different decks.
 */
abstract class AppTest {

    lateinit var activity: MainActivity

    /**
     * Read from the server's live state on every access, so changes a test makes to this user
     * change what the server answers; first throws if no user has id 1.
     */
    val anna get() = server.state.users.first { it.id == 1 }

    /**
     * The cast fails unless the learn screen is the primary destination, so use this only after
     * openDeck.
     */
    val screen get() = (activity.navHostFragment as NavHostFragment).childFragmentManager.primaryNavigationFragment as LearnScreen

    @Before
    fun launch() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs what activity setup posted to the main looper before the token is written.
        idle()
        AppPreferences.preferences.edit().putString(AppPreferences.AUTH_TOKEN, server.state.issueToken(anna)).commit()
    }

    /** Opens the learn screen on [deckId] (on [tab], else its last tab) and waits for the deck. */
    fun openDeck(deckId: Int, tab: String? = null): LearnScreen {
        (activity.navHostFragment as NavHostFragment).navController
            .navigate(R.id.action_global_learnScreen, bundleOf("deckId" to deckId, "fragmentName" to tab))
        // Safe casts are used because the previous destination can still be primary while
        // navigation runs; the deck counts as loaded once its title text is non-empty.
        waitFor { (activity.navHostFragment.childFragmentManager.primaryNavigationFragment as? LearnScreen)?.lastDeckShown() == true }
        // Allows one more second of looper time, so work the screen posts with a delay has run
        // before the caller inspects it.
        idle(Duration.ofSeconds(1))
        return screen
    }

    private fun LearnScreen.lastDeckShown() = view != null && binding.textCurrentDeck.text.isNotEmpty()

    fun click(id: Int, root: View = activity.window.decorView) {
        root.findViewById<View>(id).performClick()
        idle(Duration.ofSeconds(1))
    }

    /**
     * Depth-first search for a TextView whose whole text equals text. isShown also requires every
     * ancestor to be visible, and views that are neither TextView nor ViewGroup never match.
     */
    fun shown(text: String, root: View = activity.window.decorView): Boolean = when (root) {
        is TextView -> root.isShown && root.text.toString() == text
        is ViewGroup -> (0 until root.childCount).any { shown(text, root.getChildAt(it)) }
        else -> false
    }

    /**
     * A dismissed dialog gives null here even while Robolectric still reports it as the latest
     * one.
     */
    val dialog: Dialog? get() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /**
     * Tries the condition up to 300 times, each try after 10 ms of looper time and followed by a
     * real 20 ms sleep so background threads such as the server can progress. That is about six
     * seconds of real sleep before the test fails.
     */
    fun waitFor(condition: () -> Boolean) {
        repeat(300) {
            idle(Duration.ofMillis(10))
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("condition not met")
    }

    /**
     * With ZERO this only runs tasks that are already due; a longer duration also releases delayed
     * tasks and animations.
     */
    fun idle(time: Duration = Duration.ZERO) = shadowOf(Looper.getMainLooper()).idleFor(time)

    companion object {
        lateinit var server: ApiServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = ApiServer.start()
            // Set before any activity is built, so app code that reads these properties sees this
            // server's URL, with video requests going under a sub-path of it.
            System.setProperty(App.API_URL_PROPERTY, server.url)
            System.setProperty("synoza.vimeo.url", server.url + "vimeo/")
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            // Cleared so that a later test class does not pick up the URL of a stopped server.
            System.clearProperty(App.API_URL_PROPERTY)
            System.clearProperty("synoza.vimeo.url")
            server.stop()
        }
    }
}
