/*
 * Base for tests that run MainActivity under Robolectric as a signed-in user, against an API
 * server started once per class. start saves a session for a stub user and waits for the
 * dashboard. The helpers find, tap and read views, and step the paused main looper until a
 * condition holds.
 */
package com.synoza

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import apiserver.ApiServer
import com.synoza.api.responses.TokenResponse
import com.synoza.tinytarget.TinyTargets
import com.synoza.ui.MainActivity
import java.time.Duration
import org.junit.AfterClass
import org.junit.BeforeClass
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** A signed-in user's MainActivity against the in-process stub server. */
abstract class SignedInTest {

    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()
    val navController get() = (activity.navHostFragment as NavHostFragment).navController

    /** Starts the app as [email], on the main screen once the dashboard shows. */
    fun start(email: String, tutorials: Boolean = false) {
        // first throws when no stub user has this email.
        val user = server.state.users.first { it.email == email }
        val token = synchronized(server.state.lock) { server.state.issueToken(user) }
        // Saved before the activity is built, so the app starts signed in.
        storage.Session.save(TokenResponse(token, user.id, 1))
        TinyTargets.preferences().edit().putBoolean("ENABLED", tutorials).commit()
        // setup drives the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // A missing list counts as zero items, so this waits until the levels list is drawn with
        // items.
        waitFor { find<RecyclerView>(R.id.recyclerLevels)?.adapter?.itemCount ?: 0 > 0 }
    }

    fun <T : View> find(id: Int): T? = activity.findViewById(id)

    fun tap(id: Int) = find<View>(id)!!.performClick()

    fun text(id: Int) = find<TextView>(id)!!.text.toString()

    /** The shown rows of list [id] whose view [textId] reads [text]. */
    fun row(id: Int, text: String, textId: Int = R.id.textName): View? = find<RecyclerView>(id)!!.let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(textId)?.text?.toString() == text }
    }

    fun waitFor(condition: () -> Boolean) {
        // At most 300 rounds. Each moves the main looper's clock on 50 ms, about 15 s in all, and
        // sleeps 10 ms of real time so work on other threads, such as the server, can progress.
        repeat(300) {
            idle(Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(10)
        }
        // Fails the test when the rounds run out.
        throw AssertionError("condition not met")
    }

    /**
     * Runs the main looper's tasks that fall due within time, moving its clock forward.
     */
    fun idle(time: Duration = Duration.ZERO) = shadowOf(Looper.getMainLooper()).idleFor(time)

    companion object {
        lateinit var server: ApiServer

        @BeforeClass @JvmStatic
        fun startServer() {
            server = ApiServer.start()
            System.setProperty(App.API_URL_PROPERTY, server.url)
        }

        @AfterClass @JvmStatic
        fun stopServer() {
            System.clearProperty(App.API_URL_PROPERTY)
            server.stop()
        }
    }
}
