/*
 * Gives the events tests MainActivity already signed in as one of the stub server's users. signIn
 * stores a session with a token issued straight from server state, and start then builds the
 * activity. The other methods find views and poll the main looper. Because the token comes from
 * the server's own state, tests skip the sign-in screens and still send a token the server
 * accepts.
 */
package com.synoza.events

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import apiserver.ApiServer
import apiserver.User
import com.synoza.api.responses.TokenResponse
import com.synoza.ui.MainActivity
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** MainActivity signed in as one of the stub server's users, and the waits a test needs around it. */
class AppDriver(private val server: ApiServer) {

    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()
    val navController: NavController get() = (activity.navHostFragment as NavHostFragment).navController

    /**
     * first throws if no user has this email.
     */
    fun user(email: String): User = server.state.users.first { it.email == email }

    /** Signs [email] in with a token of the server, as the sign-in screens leave it stored. */
    fun signIn(email: String = "anna@example.com") {
        val user = user(email)
        // Issued under the state's lock, which the server's own threads use for the same state.
        val token = synchronized(server.state.lock) { server.state.issueToken(user) }
        // A user without a subject is stored with -1.
        storage.Session.save(TokenResponse(token, user.id, user.subjectId ?: -1))
        // commit writes at once, so tutorial marks are off before the activity reads them.
        com.synoza.tinytarget.TinyTargets.preferences().edit().putBoolean("ENABLED", false).commit()
    }

    /** Signs [email] in and starts the app with [intent] (the launcher's when null). */
    fun start(email: String = "anna@example.com", intent: Intent? = null) {
        signIn(email)
        // Each call replaces controller, so activity and navController then point at the new
        // instance.
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    }

    fun <T : View> find(id: Int): T? = activity.findViewById(id)

    fun text(id: Int): String = find<TextView>(id)!!.text.toString()

    fun shown(id: Int): Boolean = find<View>(id)?.isShown == true

    /** A visible text view anywhere in the window that shows [text]. */
    fun textShown(text: String): Boolean {
        // Only a TextView that is shown, meaning attached with every parent visible, counts.
        fun find(view: View): Boolean = when (view) {
            is TextView -> view.isShown && view.text.toString() == text
            is android.view.ViewGroup -> (0 until view.childCount).any { find(view.getChildAt(it)) }
            else -> false
        }
        return find(activity.window.decorView)
    }

    /**
     * Up to 300 rounds of 50 ms looper time plus 10 ms of real sleep, which is about 15 s of
     * looper time before it throws.
     */
    fun waitFor(condition: () -> Boolean) {
        repeat(300) {
            idle(Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("condition not met")
    }

    fun idle(time: Duration = Duration.ZERO) = shadowOf(Looper.getMainLooper()).idleFor(time)
}
