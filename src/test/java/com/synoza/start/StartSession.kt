/*
 * Turns a Robolectric test into an interactive session. The companion starts the local ApiServer
 * and sets the URL properties before the app exists, and run then builds MainActivity and reads
 * one command per line. Each command finds views by resource id name in the top window, which is a
 * showing dialog or else the activity, and acts on them. After each command the main looper is
 * settled, so network replies and posted work have landed before "ok" is printed. A failing
 * command only prints its error, and the loop ends on quit or at the end of input; main lets the
 * whole session run as a plain program.
 */
package com.synoza.start

import android.app.Activity
import android.graphics.Bitmap
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.drawToBitmap
import com.synoza.ui.MainActivity
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import apiserver.ApiServer
import java.io.File
import java.time.Duration

/**
 * The start command: Robolectric is the app's host here. Starts the stub API server, points the app at it,
 * launches MainActivity and runs typed commands, one a line, from the file named by -Dstart.commands or from
 * standard input:
 *   tap ID [TEXT] | type ID TEXT | swipe ID DX DY | back | show | shot FILE.png | wait | quit
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartSession {

    @Test
    fun run() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        // A missing or empty start.commands falls back to standard input, so the session can be
        // either scripted or typed.
        val input = System.getProperty("start.commands")?.takeIf { it.isNotEmpty() }?.let { File(it).bufferedReader() }
            ?: System.`in`.bufferedReader()
        println("ready: tap ID [TEXT] | type ID TEXT | swipe ID DX DY | back | show | shot FILE.png | wait | quit")
        for (line in input.lineSequence()) {
            // limit = 3 keeps the rest of the line whole: "type editEmail a b" gives [type,
            // editEmail, "a b"], and for swipe the third part, for example "30 -200", is split
            // again into DX and DY.
            val parts = line.trim().split(" ", limit = 3)
            try {
                when (parts[0]) {
                    "" -> continue
                    "tap" -> clickable(find(activity, parts[1], parts.getOrNull(2))).performClick()
                    "type" -> (find(activity, parts[1]) as EditText).setText(parts.getOrElse(2) { "" })
                    "swipe" -> swipe(find(activity, parts[1]), parts[2].split(" ").map(String::toFloat))
                    "back" -> activity.onBackPressed()
                    "show" -> texts(root(activity)).forEach(::println)
                    "shot" -> File(parts[1]).outputStream().use { root(activity).drawToBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
                    "wait" -> settle(3000, advance = true, screen = activity.window.decorView)
                    "quit" -> break
                    else -> println("unknown command: ${parts[0]}")
                }
                // Every command is followed by a settle, so its effects, including network
                // replies, are in place before the next line runs.
                settle()
                println("ok: $line")
            } catch (e: Throwable) {
                // Catching Throwable, which includes cast, index and assertion errors, keeps the
                // session alive after a bad command.
                println("failed: $line: $e")
            }
        }
    }

    /**
     * Runs the main looper while the app's background work (network) comes back; the app's clock moves only
     * with [advance] (the wait command), so that timed parts (animations, timers) wait for the user. Frames of
     * [screen] are drawn as a display would, for what moves only as it is drawn (a drawer sliding open).
     */
    private fun settle(ms: Long = 1500, advance: Boolean = false, screen: View? = null) {
        // Bounded by wall-clock time, 1500 ms by default, not by the app's clock, so background
        // threads get real time to answer.
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            // idle runs only the tasks that are already due, while idleFor moves the looper clock
            // 50 ms per round; since each round also sleeps at least 50 ms, a 3000 ms wait
            // advances the clock by at most about 3 s.
            if (advance) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) else shadowOf(Looper.getMainLooper()).idle()
            // Drawing into a throwaway bitmap forces a frame, which moves along motion that only
            // advances when drawn.
            screen?.drawToBitmap()
            Thread.sleep(50)
        }
    }

    /** Drags across [view] by dx, dy pixels from its centre, in ten steps, as a finger would. */
    private fun swipe(view: View, d: List<Float>) {
        // Screen coordinates of the view's top-left corner; the gesture starts from its centre.
        val at = IntArray(2).also(view::getLocationOnScreen)
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val start = SystemClock.uptimeMillis()
        // Step i is 20 ms and a tenth of the distance further along: for DX 100, step 5 is at x +
        // 50 with time start + 100.
        fun send(action: Int, i: Int) = MotionEvent.obtain(start, start + i * 20L, action, x + d[0] * i / 10, y + d[1] * i / 10, 0)
            .also { view.rootView.dispatchTouchEvent(it); it.recycle() }
        send(MotionEvent.ACTION_DOWN, 0)
        for (i in 1..10) {
            send(MotionEvent.ACTION_MOVE, i)
            // Advancing the looper 20 ms per step keeps its clock in line with the event times, so
            // velocity tracking and timed callbacks see a real drag.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        // UP is sent at the last position and at time start + 200.
        send(MotionEvent.ACTION_UP, 10)
    }

    private fun root(activity: Activity): View =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView ?: activity.window.decorView

    /** The shown view with the id [name] (and the text [text], if given), the last one drawn. */
    private fun find(activity: Activity, name: String, text: String? = null): View {
        // getIdentifier returns 0 for an unknown name, and require turns that into a readable
        // error.
        val id = activity.resources.getIdentifier(name, "id", activity.packageName)
        require(id != 0) { "no id $name" }
        fun match(v: View) = v.id == id && v.isShown && (text == null || (v as? TextView)?.text?.toString() == text)
        // views lists parents before children, so the last match is the one drawn latest, on top.
        // The activity window is searched as well when the top window has no match.
        return views(root(activity)).lastOrNull(::match) ?: views(activity.window.decorView).lastOrNull(::match)
            ?: error("$name is not on the screen")
    }

    /** [view], or its nearest clickable parent (a list row) when the view itself takes no click. */
    private fun clickable(view: View): View =
        if (view.isClickable) view else (view.parent as? View)?.takeIf { it.isShown }?.let(::clickable) ?: view

    /**
     * Depth-first and parent first, covering v and every view beneath it.
     */
    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    private fun texts(v: View): List<String> = views(v).filter { it is TextView && it.isShown && it.text.isNotEmpty() }.map {
        // runCatching because an id with no resource entry makes getResourceEntryName throw; such
        // views print without a label.
        val name = if (it.id != View.NO_ID) runCatching { it.resources.getResourceEntryName(it.id) }.getOrNull() else null
        (if (name != null) "[$name] " else "") + (it as TextView).text + ((it as? TextView)?.error?.let { e -> "  (error: $e)" } ?: "")
    }

    companion object {
        private lateinit var server: ApiServer

        /** Before the app is created, so that its client is built on the stub server's URL. */
        @BeforeClass @JvmStatic
        fun startServer() {
            // start.port picks the server's port when it is given and parses as a number;
            // otherwise 0 is passed.
            server = ApiServer.start(System.getProperty("start.port")?.toIntOrNull() ?: 0)
            System.setProperty("synoza.api.url", server.url)
            // The video base URL is this server's URL with vimeo/ appended, so those calls land on
            // the same server.
            System.setProperty("synoza.vimeo.url", server.url + "vimeo/")
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()

        @JvmStatic
        fun main(args: Array<String>) {
            // Runs this class through JUnit and turns success into exit code 0 and failure into 1.
            System.exit(if (JUnitCore.runClasses(StartSession::class.java).wasSuccessful()) 0 else 1)
        }
    }
}
