/*
 * Runs MainActivity against a local ApiServer and checks My Space, the word training and the
 * training history against the server's own state. start issues a token on the server, stores the
 * session, turns the tip overlays off and builds the activity with the choreographer paused, so
 * animations advance only as the looper clock does. Tests move that clock through idle and
 * waitFor, and act through clicks, navigation and raw touch events. Expected values are read from
 * the server state under its lock, because the server's threads write that state while the app's
 * requests run. Marking tip screens as shown beforehand keeps their popups out of the way.
 */
package com.synoza.training

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import apiserver.ApiServer
import apiserver.Kind
import com.synoza.App
import com.synoza.R
import com.synoza.api.responses.TokenResponse
import com.synoza.models.trainings.TrainingsCountsItem
import com.synoza.tinytarget.TinyTargets.TinyTargetScreen
import com.synoza.ui.MainActivity
import com.synoza.ui.my_space.views.MySpaceGaugeView
import java.time.Duration
import net.cachapa.expandablelayout.ExpandableLayout
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import startTraining.BranchAdapter
import startTraining.StartTrainingDialog

/** My Space and the word trainings, through MainActivity against the stub server. */
@RunWith(RobolectricTestRunner::class)
class TrainingTest {

    private lateinit var controller: ActivityController<MainActivity>
    /**
     * Getters, so they always follow the current controller and the server's current state.
     */
    private val activity get() = controller.get()
    private val navController get() = (activity.navHostFragment as NavHostFragment).navController
    private val state get() = server.state
    /**
     * Looked up again by email on every read.
     */
    private val anna get() = state.users.first { it.email == "anna@example.com" }

    @Test
    fun mySpaceShowsTheSeededCountsAndExplainsItsGauges() {
        start()
        find<View>(R.id.buttonMySpace)!!.performClick()
        waitFor { navController.currentDestination?.id == R.id.mySpaceScreen && text(R.id.textSpendTime).isNotEmpty() }
        // The lock is held while the expectations are computed, so the server cannot change the
        // user between reads.
        synchronized(state.lock) {
            val u = anna
            val decks = state.decks(u)
            // Only single words count on the words gauge: phrases are dropped and repeats removed,
            // so a word learned twice counts once.
            val learned = u.learnedWords.map { it.first }.filter { !state.word(it).phrase }.distinct()
            val gauge = find<View>(R.id.gaugeWords)!!
            assertEquals("${learned.size}", gauge.findViewById<TextView>(R.id.textCount).text.toString())
            assertEquals("${learned.count { it in u.trainedWords }}", gauge.findViewById<TextView>(R.id.textTrainedCount).text.toString())
            // Learned exercises over total exercises, summed across all decks; for example 3 of 10
            // gives "3/10".
            assertEquals("${decks.sumOf { state.learned(u, it, Kind.EXERCISES) }}/${decks.sumOf { it.exercises.size }}", text(R.id.textExercises))
            // A deck counts as done at 100 percent, and this label breaks the line after the
            // slash, unlike the branches label.
            assertEquals("${decks.count { state.deckPercent(u, it) >= 100f }}/\n${decks.size}", text(R.id.textDecks))
            val branches = state.branches(u)
            assertEquals("${branches.count { state.branchPercent(u, it) >= 100f }} / ${branches.size}", text(R.id.textBranches))
            // The user's stored hours plus the server's sessionHours for that user.
            assertEquals("${u.hours + state.sessionHours(u)}", text(R.id.textSpendTime))
        }
        assertTrue(find<View>(R.id.textNoLearnedBranches)!!.isShown)
        // the first visit explains the gauges, and so does a tap on one
        waitFor { find<View>(R.id.buttonOk)?.isShown == true }
        // Opening the explanation marks its tip screen as shown.
        assertTrue(TinyTargetScreen.MY_SPACE_GAUGE_POPUP.isShown())
        find<View>(R.id.buttonOk)!!.performClick()
        // find returns null once the dialog is gone, since the activity has no view with that id.
        waitFor { find<View>(R.id.buttonOk) == null }
        // A tap on a gauge opens the same explanation again.
        find<View>(R.id.gaugePhrases)!!.performClick()
        waitFor { find<View>(R.id.buttonOk)?.isShown == true }
    }

    @Test
    fun startingATrainingOnOneBranchOpensItsWords() {
        // Marked as shown beforehand, so the gauge explanation does not open over My Space and
        // take the taps.
        TinyTargetScreen.MY_SPACE_GAUGE_POPUP.setShown(true)
        start()
        navController.navigate(R.id.action_global_mySpaceScreen)
        waitFor { find<View>(R.id.buttonStartTraining)?.isEnabled == true }
        find<View>(R.id.buttonStartTraining)!!.performClick()
        val dialog = ShadowDialog.getLatestDialog() as StartTrainingDialog
        val list = dialog.findViewById<RecyclerView>(R.id.recyclerBranches)
        // More than one row means the branches have loaded.
        waitFor { list.childCount > 1 }
        // Row 0 is taken to show the adapter's first item, because the list has not scrolled.
        val branch = (list.adapter as BranchAdapter).currentList[0]
        list.getChildAt(0).findViewById<View>(R.id.layoutCard).performClick()
        dialog.findViewById<View>(R.id.buttonStart).performClick()
        waitFor { navController.currentDestination?.id == R.id.trainingScreen && text(R.id.textWord).isNotEmpty() }
        synchronized(state.lock) {
            // The training the server opened most recently; its pair holds the branch ids and then
            // the word ids, in order.
            val (branches, words) = anna.openTrainings.values.last()
            assertEquals(listOf(branch.id), branches)
            assertEquals(state.word(words[0]).source, text(R.id.textWord))
        }
        // No word has been swiped yet.
        assertEquals("0", text(R.id.counterWords))
    }

    @Test
    fun swipingEveryWordFinishesTheTrainingWithItsCounts() {
        TinyTargetScreen.MY_SPACE_GAUGE_POPUP.setShown(true)
        start()
        navController.navigate(R.id.action_global_mySpaceScreen)
        waitFor { navController.currentDestination?.id == R.id.mySpaceScreen }
        // Opens the training directly on branch 1, without going through the start dialog.
        navController.navigate(R.id.action_mySpaceScreen_to_trainingScreen, bundleOf("branches" to intArrayOf(1)))
        // the swipe hint plays once, then the training runs
        waitFor { TinyTargetScreen.TRAINING_SWIPE_HINT.isShown() && !find<View>(R.id.imageHandFinger)!!.isShown }
        val words = synchronized(state.lock) { anna.openTrainings.values.last().second }
        // the time stands still while the screen is paused
        controller.pause()
        // Ten seconds pass on the looper clock here, yet the duration checked at the end must
        // still start with "00:0", meaning under ten seconds.
        idle(Duration.ofSeconds(10))
        controller.resume()
        words.forEachIndexed { i, id ->
            waitFor { text(R.id.textWord) == state.word(id).source && find<View>(R.id.textWord)!!.alpha == 1f }
            // The first word goes up and every other word goes down, so exactly one word is known,
            // which gives "1 / n " below.
            swipe(if (i == 0) -400f else 400f)
        }
        waitFor { find<View>(R.id.textCounterWords) != null }
        // The counts read as known / total with a trailing space, and this training has no
        // phrases.
        assertEquals("1 / ${words.size} ", text(R.id.textCounterWords))
        assertEquals("0 / 0 ", text(R.id.textCounterPhrases))
        assertTrue(text(R.id.textCounterDuration).startsWith("00:0"))
        synchronized(state.lock) {
            // trainings[0] is the training just finished, because the newest comes first.
            assertEquals(words.size, anna.trainings[0].wordsCount)
            // This needs at least two words in branch 1's training.
            assertTrue(words[0] in anna.knownWords && words[1] !in anna.knownWords)
        }
        find<View>(R.id.buttonOk)!!.performClick()
        waitFor { navController.currentDestination?.id == R.id.mySpaceScreen }
    }

    @Test
    fun aFallingWordDraggedOntoKoIsCountedOnRelease() {
        TinyTargetScreen.MY_SPACE_GAUGE_POPUP.setShown(true)
        // Both tips are marked as shown, so the first word starts falling at once.
        TinyTargetScreen.TRAINING_SWIPE_HINT.setShown(true)
        start()
        navController.navigate(R.id.action_global_mySpaceScreen)
        waitFor { navController.currentDestination?.id == R.id.mySpaceScreen }
        navController.navigate(R.id.action_mySpaceScreen_to_trainingScreen, bundleOf("branches" to intArrayOf(1)))
        waitFor { text(R.id.textWord).isNotEmpty() && find<View>(R.id.textWord)!!.alpha == 1f }
        // caught a little way into its fall, so its drag offset is fractional
        repeat(4) { idle(Duration.ofMillis(50)) }
        swipe(400f)
        idle()
        // The word is counted when it is released, and the counter goes from 0 to 1.
        assertEquals("1", text(R.id.counterWords))
    }

    @Test
    fun historyListsTheNewestTrainingFirstAndExpandsItsBranches() {
        TinyTargetScreen.MY_SPACE_GAUGE_POPUP.setShown(true)
        synchronized(state.lock) {
            // Training 9001 covers branches 1 and 2 with word 1; it is opened directly in the
            // server state and then finished.
            anna.openTrainings[9001] = listOf(1, 2) to listOf(1)
            // 3 words, 1 phrase and 65 000 ms, which the row shows as 01:05 (one minute and five
            // seconds).
            state.finishTraining(anna, 9001, 3, 1, 65_000, emptyList())
        }
        start()
        navController.navigate(R.id.action_global_mySpaceScreen)
        waitFor { find<View>(R.id.buttonTrainingsHistory)?.isShown == true }
        find<View>(R.id.buttonTrainingsHistory)!!.performClick()
        waitFor { (find<RecyclerView>(R.id.recyclerTrainings)?.childCount ?: 0) > 1 }
        // Row 0 is the newest training, the one finished above.
        val row = find<RecyclerView>(R.id.recyclerTrainings)!!.getChildAt(0)
        assertEquals(listOf("3", "1", "01:05"), listOf(R.id.counterWords, R.id.counterPhrases, R.id.counterDuration)
            .map { row.findViewById<TextView>(it).text.toString() })
        row.findViewById<View>(R.id.buttonExpand).performClick()
        waitFor { row.findViewById<ExpandableLayout>(R.id.expandableRecyclerBranches).isExpanded }
        val branches = row.findViewById<RecyclerView>(R.id.recyclerBranches)
        waitFor { branches.childCount == 2 }
        // Branches 1 and 2 are expected under their seeded names, in the training's order.
        assertEquals(listOf("Greetings", "Family"), (0 until 2).map { branches.getChildAt(it).findViewById<TextView>(R.id.textName).text.toString() })
    }

    @Test
    fun aGaugeWithNothingLearnedStaysAtZero() {
        openMySpace()
        // Two seconds let any gauge animation run to its end; with nothing learned, both values
        // stay 0.
        idle(Duration.ofSeconds(2))
        val gauge = find<MySpaceGaugeView>(R.id.gaugePhrases)!!
        assertEquals(listOf(0f, 0f), listOf(gauge.progressAngle, gauge.arrowOffset))
    }

    @Test
    fun aGaugeDrawsAtItsNewSizeAndAgainAfterCountsSetWithoutAnimation() {
        openMySpace()
        val gauge = find<MySpaceGaugeView>(R.id.gaugeWords)!!
        // A first draw at the laid-out size, then a new 100 × 100 layout and a second draw.
        gauge.draw(Canvas(Bitmap.createBitmap(gauge.width, gauge.height, Bitmap.Config.ARGB_8888)))
        gauge.layout(0, 0, 100, 100)
        gauge.draw(Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)))
        // The gauge's cached bitmap must have been rebuilt at the new width of 100.
        assertEquals(100, gauge.mainBitmapLazy.value.first.width)
        // Cleared so the check below sees only an invalidation caused by setCounts.
        shadowOf(gauge).clearWasInvalidated()
        // false turns the animation off, and the view must still redraw with the new counts.
        gauge.setCounts(TrainingsCountsItem(4, 2, 1), false)
        assertTrue(shadowOf(gauge).wasInvalidated())
    }

    private fun openMySpace() {
        TinyTargetScreen.MY_SPACE_GAUGE_POPUP.setShown(true)
        start()
        find<View>(R.id.buttonMySpace)!!.performClick()
        waitFor { navController.currentDestination?.id == R.id.mySpaceScreen && text(R.id.textSpendTime).isNotEmpty() }
    }

    @Test
    fun aReusedHistoryRowExpandsToItsOwnTrainingsBranches() {
        TinyTargetScreen.MY_SPACE_GAUGE_POPUP.setShown(true)
        synchronized(state.lock) {
            // Sixteen finished trainings are more than the screen holds, so row views get reused.
            // Only the last one, 9116, covers branches 1 and 2; the rest cover branch 3.
            for (id in 9101..9116) {
                anna.openTrainings[id] = (if (id == 9116) listOf(1, 2) else listOf(3)) to listOf(1)
                state.finishTraining(anna, id, 1, 0, 1_000, emptyList())
            }
        }
        start()
        navController.navigate(R.id.action_global_mySpaceScreen)
        waitFor { find<View>(R.id.buttonTrainingsHistory)?.isShown == true }
        find<View>(R.id.buttonTrainingsHistory)!!.performClick()
        waitFor { (find<RecyclerView>(R.id.recyclerTrainings)?.childCount ?: 0) > 1 }
        val list = find<RecyclerView>(R.id.recyclerTrainings)!!
        val row = list.getChildAt(0)
        val expandable = row.findViewById<ExpandableLayout>(R.id.expandableRecyclerBranches)
        row.findViewById<View>(R.id.buttonExpand).performClick()
        waitFor { expandable.isExpanded }
        row.findViewById<View>(R.id.buttonExpand).performClick()
        waitFor { !expandable.isExpanded }
        // scrolled until the row's view comes back for a training further down, then expanded
        waitFor { list.scrollBy(0, 40); list.getChildAdapterPosition(row) > 0 }
        // Expanding now must show the branches of the training bound at the new position, not
        // those the view showed before.
        row.findViewById<View>(R.id.buttonExpand).performClick()
        val branches = row.findViewById<RecyclerView>(R.id.recyclerBranches)
        // The expected names come from the user's training at the row's current adapter position,
        // which assumes the list follows the order of trainings.
        val expected = synchronized(state.lock) { anna.trainings[list.getChildAdapterPosition(row)].branches.map { it.name } }
        waitFor { expandable.isExpanded && branches.childCount == expected.size }
        assertEquals(expected, (0 until branches.childCount).map { branches.getChildAt(it).findViewById<TextView>(R.id.textName).text.toString() })
    }

    private fun start() {
        // animations move with the test's clock, frame by frame
        ShadowChoreographer.setPaused(true)
        val user = anna
        // The token is issued on the server and saved as the app's session, so the app starts
        // already signed in.
        val token = synchronized(state.lock) { state.issueToken(user) }
        storage.Session.save(TokenResponse(token, user.id, 1))
        // The ENABLED flag is written with commit, synchronously, before the activity is built and
        // reads it.
        com.synoza.tinytarget.TinyTargets.preferences().edit().putBoolean("ENABLED", false).commit()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor { navController.currentDestination?.id == R.id.mainScreen && find<View>(R.id.buttonMySpace) != null }
    }

    /** Drags the word [dy] px up (negative, to OK) or down (to KO), and lets it go. */
    private fun swipe(dy: Float) {
        val word = find<View>(R.id.textWord)!!
        val time = SystemClock.uptimeMillis()
        // Down at y 500, then two moves and an up, all with one timestamp: for dy 400 the y values
        // are 500, 700, 900 and 900.
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to dy / 2, MotionEvent.ACTION_MOVE to dy, MotionEvent.ACTION_UP to dy)
            .forEach { (action, y) -> word.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 10f, 500f + y, 0)) }
    }

    private fun <T : View> find(id: Int): T? =
        (ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<T>(id)) ?: activity.findViewById(id)

    /**
     * Empty when the view is missing, so waitFor conditions can compare text without null checks.
     */
    private fun text(id: Int) = find<TextView>(id)?.text?.toString().orEmpty()

    private fun waitFor(condition: () -> Boolean) {
        // 300 rounds of 50 ms on the looper clock allow up to 15 s of app time, and the 10 ms real
        // sleep lets server threads answer.
        repeat(300) {
            idle(Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("condition not met")
    }

    /**
     * With ZERO, only tasks that are already due run, and the clock stays where it is.
     */
    private fun idle(time: Duration = Duration.ZERO) = shadowOf(Looper.getMainLooper()).idleFor(time)

    companion object {
        private lateinit var server: ApiServer

        @BeforeClass @JvmStatic
        fun startServer() {
            server = ApiServer.start()
            // Set before any test builds the activity, so the app's client uses this server's URL.
            System.setProperty(App.API_URL_PROPERTY, server.url)
        }

        @AfterClass @JvmStatic
        fun stopServer() {
            System.clearProperty(App.API_URL_PROPERTY)
            server.stop()
        }
    }
}
