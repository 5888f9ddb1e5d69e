/*
 * Tests the exercises tab of the learn screen. Each test signs anna in with a token issued from
 * server state, starts MainActivity, and navigates to the learn screen of a deck. It then plays
 * one exercise through its views and reads what the app sent from anna's answers on the server.
 * resetAnna puts her back to the seed before every test, so answers and homework from one test are
 * not seen by the next. Exercise views are looked up inside the current exercise fragment and
 * popups across the whole window, and waitFor advances the paused main looper while the server
 * answers on its own threads.
 */
package com.synoza.exercises

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import apiserver.ApiServer
import apiserver.User
import com.synoza.App
import com.synoza.R
import com.synoza.api.requests.ResourceSendRequest
import com.synoza.api.responses.TokenResponse
import com.synoza.tinytarget.TinyTargets
import com.synoza.ui.MainActivity
import com.synoza.ui.learn.tabs.exercises.types.views.Exercise3And5View
import java.time.Duration
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import preferences.AppPreferences
import storage.Session
import ui.learn.popups.DeckHelpPopup

/** The exercises tab of the learn screen, through MainActivity against the stub server (Anna's decks). */
@RunWith(RobolectricTestRunner::class)
class ExercisesTest {

    private lateinit var controller: ActivityController<MainActivity>
    /**
     * Each open replaces controller, so this is the activity of the latest start.
     */
    private val activity get() = controller.get()

    /** Anna starts each test as the seed has her, her homeworks not sent yet included. */
    @Before
    fun resetAnna() = synchronized(server.state.lock) {
        // Removes her current record and adds one built from the seed's user, under the same lock
        // the server's threads use.
        server.state.users.removeIf { it.email == EMAIL }
        server.state.add(User(server.state.seed.users.first { it.email == EMAIL }))
    }

    @Test
    fun rightChoiceIsSentShowsTheSuccessMessageAndTheNextExercise() {
        open(deck = 1, exercise = 1)
        click(text("مرحبا"))
        click(view(R.id.buttonAnswerEnd))
        // Waits for the answer on the server and the success message; a right first try is
        // recorded with 1 as the third value.
        waitFor { answer(1) != null && shown(R.string.exercises_answer_correct) }
        assertEquals(ResourceSendRequest(true, false, 1), answer(1))
        // The next exercise's view appears after the success.
        waitFor { exercise().view?.findViewById<View>(R.id.exercise3And5View) != null }
        click(view(R.id.imageStatus))
        // Tapping the status image opens the deck help popup inside the learn screen.
        waitFor { learnScreen().childFragmentManager.fragments.any { it is DeckHelpPopup } }
    }

    @Test
    fun questionShowsItsImageAndItsExtraTheory() {
        open(deck = 2, exercise = 5)
        assertTrue(view<View>(R.id.image).isShown)
        click(view(R.id.extraTheoryButton))
        waitFor { shownText("Blue is azraq.") }
    }

    @Test
    fun wrongChoicesShowTheWrongPopupThenTheRightAnswerAndMoveOn() {
        open(deck = 1, exercise = 1)
        click(text("شكرا"))
        // Each of three wrong presses shows the try-again popup, which is closed before the next
        // press.
        repeat(3) {
            click(view(R.id.buttonAnswerEnd))
            waitFor { shown(R.string.exercises_wrong_answer_try_again) }
            click(popupButton())
            waitFor { !shown(R.string.exercises_wrong_answer_try_again) }
        }
        // No answer is sent while the wrong tries go on.
        assertNull(answer(1))
        click(view(R.id.buttonAnswerEnd))
        // The fourth press shows the right answer instead.
        waitFor { shown(R.string.exercises_correct_answer_title) }
        assertTrue(shownText("مرحبا", R.id.textCorrectAnswer))
        click(popupButton())
        waitFor { answer(1) != null }
        // Sent as not correct, with 4 where a first-try answer has 1.
        assertEquals(ResourceSendRequest(false, false, 4), answer(1))
    }

    @Test
    fun typedAnswerIsComparedNormalized() {
        open(deck = 3, exercise = 6)
        val edit = view<EditText>(R.id.editKeyboardAnswer)
        // Leading and trailing spaces and the "!" do not stop the match.
        edit.setText("  شكرا! ")
        click(view(R.id.buttonAnswerEnd))
        waitFor { answer(6) != null }
        assertEquals(ResourceSendRequest(true, false, 1), answer(6))
    }

    @Test
    fun sentenceIsBuiltByTappingWordsAndFixedByDragging() {
        open(deck = 1, exercise = 2)
        val words = view<Exercise3And5View>(R.id.exercise3And5View)
        // Tapping words adds them to the answer in tap order.
        for (word in listOf("صباح", "الخير", "أمي", "يا")) tap(words, text(word, words))
        assertEquals(listOf("صباح", "الخير", "أمي", "يا"), words.answerWords)
        click(view(R.id.buttonAnswerEnd))
        waitFor { shown(R.string.exercises_wrong_answer_try_again) }
        click(popupButton())
        idle(Duration.ofSeconds(1))
        // Dropping the last word onto the one before it swaps the two.
        drag(words, text("يا", words), text("أمي", words))
        assertEquals(listOf("صباح", "الخير", "يا", "أمي"), words.answerWords)
        click(view(R.id.buttonAnswerEnd))
        waitFor { answer(2) != null }
        // Right on the second try, so the third value is 2.
        assertEquals(ResourceSendRequest(true, false, 2), answer(2))
        // The deck counter moves on to the second of 3.
        waitFor { view<TextView>(R.id.textDeckCounters).text == "2 / 3" }
    }

    @Test
    fun sentenceWordsSetWithEditingOffStayPutWhenTapped() {
        open(deck = 1, exercise = 2)
        val words = view<Exercise3And5View>(R.id.exercise3And5View)
        // Sets the words again with false passed, so tapping must leave the answer empty.
        words.setWords(Exercise3And5View.Alignment.RIGHT, false, "", emptyList(), emptyList())
        tap(words, text("صباح", words))
        assertEquals(emptyList<String>(), words.answerWords)
    }

    @Test
    fun letterTracingHoldsTheAnswerUntilTheArmHasDrawnTheLetter() {
        // Without settle, the tracing animation is not run ahead by the extra second of idling.
        open(deck = 3, exercise = 7, settle = false)
        val arm = view<View>(R.id.arm)
        val letter = view<View>(R.id.ltr)
        // performClick without click's idle, so the check that follows sees the state right after
        // the press.
        view<View>(R.id.buttonAnswerEnd).performClick()
        waitFor { shown(R.string.exercises_title_type6_choose_answer) }
        assertNull(answer(7))
        // Waits up to 10 s for the arm to get near the letter's bottom; with a 100 px letter and a
        // 20 px arm, translationY must pass 60.
        waitFor(seconds = 10) { letter.height > 0 && arm.translationY > letter.height * 0.8f - arm.height }
        idle(Duration.ofSeconds(1))
        click(view(R.id.buttonAnswerEnd))
        waitFor { answer(7) != null }
        assertEquals(ResourceSendRequest(true, false, 1), answer(7))
    }

    @Test
    fun pairsMatchWrongOnesFlashAndMatchedOnesSurviveRecreation() {
        open(deck = 1, exercise = 3)
        click(text("مرحبا"))
        click(text("Thank you"))
        // A wrong pair colors the English word as wrong.
        assertEquals(activity.getColor(R.color.exercise8_word_text_wrong), text("Thank you").currentTextColor)
        // Arabic words show at twice the English size, within half a pixel.
        assertEquals(text("Hello").textSize * 2, text("مرحبا").textSize, 0.5f)
        // Two seconds for the wrong-pair flash to end.
        idle(Duration.ofSeconds(2))
        click(text("مرحبا"))
        click(text("Hello"))
        assertFalse(text("Hello").isClickable)
        // recreate destroys and rebuilds the activity as on a configuration change; the matched
        // pair must stay matched and the answer button stays off until every pair is made.
        controller.recreate()
        waitFor { exercise().view?.findViewById<View>(R.id.layoutWords) != null }
        idle(Duration.ofSeconds(1))
        assertFalse(text("Hello").isClickable)
        assertFalse(view<View>(R.id.buttonAnswerEnd).isEnabled)
        click(text("شكرا"))
        click(text("Thank you"))
        click(text("أهلا"))
        click(text("Hi"))
        idle(Duration.ofSeconds(1))
        assertTrue(view<View>(R.id.buttonAnswerEnd).isEnabled)
        click(view(R.id.buttonAnswerEnd))
        waitFor { answer(3) != null }
        assertEquals(ResourceSendRequest(true, false, 1), answer(3))
    }

    @Test
    fun textSizeGoesFromOneToThreeBySteps() {
        open(deck = 1, exercise = 1)
        val zoomIn = activity.findViewById<View>(R.id.imageZoomIn)
        val zoomOut = activity.findViewById<View>(R.id.imageZoomOut)
        assertTrue(zoomIn.isShown)
        // 12 taps are more than the steps up to 3, so the scale stops at 3 and the zoom-in button
        // hides.
        repeat(12) { click(zoomIn) }
        assertEquals(3f, AppPreferences.textScale.get())
        assertEquals(View.INVISIBLE, zoomIn.visibility)
        val base = activity.resources.getDimension(R.dimen.exercises_question_text_size)
        // The question text follows the scale: three times the base dimension.
        assertEquals(base * 3f, view<TextView>(R.id.text).textSize, 0.5f)
        repeat(12) { click(zoomOut) }
        assertEquals(1f, AppPreferences.textScale.get())
        assertEquals(View.INVISIBLE, zoomOut.visibility)
        assertEquals(View.VISIBLE, zoomIn.visibility)
        assertEquals(base, view<TextView>(R.id.text).textSize, 0.5f)
    }

    @Test
    fun examDeckSendsWithoutGradingRunsTheTimerAndHidesTheButtonsWhenDone() {
        open(deck = 4)
        val timer = activity.findViewById<TextView>(R.id.container)
        // Reads the timer text as minutes:seconds, so "1:05" gives 65.
        fun seconds() = timer.text.split(":").let { (m, s) -> m.toInt() * 60 + s.toInt() }
        assertTrue(timer.isShown)
        val start = seconds()
        idle(Duration.ofSeconds(2))
        // Two seconds of looper time move the timer on by exactly two.
        assertEquals(start + 2, seconds())
        val boxes = exercise().requireView().let { root -> root.findViewById<ViewGroup>(R.id.layoutSelectAudio) }
        // The second child of the second group in layoutSelectAudio, taken as a CheckBox.
        click((boxes.getChildAt(1) as ViewGroup).getChildAt(1) as CheckBox)
        click(view(R.id.buttonAnswerEnd))
        waitFor { answer(9) != null }
        assertEquals(ResourceSendRequest(false, false, 1), answer(9))
        // The exam deck sends the answer without grading: it is stored as not correct and no
        // try-again popup shows.
        assertFalse(shown(R.string.exercises_wrong_answer_try_again))
        waitFor { exercise().view?.findViewById<View>(R.id.layoutWords) != null }
        for (word in listOf("أم", "Mother", "أب", "Father", "أخ", "Brother")) click(text(word))
        idle(Duration.ofSeconds(1))
        click(view(R.id.buttonAnswerEnd))
        // After the deck's last exercise the answer buttons are hidden and no success message
        // shows.
        waitFor { answer(10) != null && view<View>(R.id.layoutAnswerButtons).visibility == View.GONE }
        assertFalse(shown(R.string.exercises_answer_correct))
    }

    @Test
    fun homeworkAnswerIsSentToItsHomeworkAndShownAgain() {
        open(deck = 3, exercise = 8)
        view<EditText>(R.id.editMessage).setText("My mother is a doctor.")
        click(view(R.id.buttonAnswerEnd))
        // Homework 101 on the server gets a status once the answer is sent.
        waitFor { synchronized(server.state.lock) { server.state.users.first { it.email == EMAIL }.homeworks[101]!!.status != null } }
        // A second open builds a new activity; the sent text comes back into the field.
        open(deck = 3, exercise = 8)
        assertEquals("My mother is a doctor.", view<EditText>(R.id.editMessage).text.toString())
        assertEquals(activity.getString(R.string.homework_edit_action_edit), view<TextView>(R.id.buttonAnswerEnd).text.toString())
    }

    /** Opens the exercises tab of [deck] at [exercise]: when [settle], waits until it is shown and still. */
    private fun open(deck: Int, exercise: Int? = null, settle: Boolean = true) {
        val user = server.state.users.first { it.email == EMAIL }
        val token = synchronized(server.state.lock) { server.state.issueToken(user) }
        // Subject 1 is stored with the token, so the app starts signed in without the sign-in
        // screens.
        Session.save(TokenResponse(token, user.id, 1))
        // Tutorials are turned off, and commit writes this before the activity is built.
        TinyTargets.preferences().edit().putBoolean("ENABLED", false).commit()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // One second lets start-up work run before navigating.
        idle(Duration.ofSeconds(1))
        // Without exercise, no start argument is passed.
        val args = exercise?.let { bundleOf("ARG_START_EXERCISE_ID" to it) }
        (activity.navHostFragment as NavHostFragment).navController.navigate(R.id.action_global_learnScreen,
            bundleOf("deckId" to deck, "fragmentName" to "EXERCISES", "fragmentArgs" to args))
        // Without settle, it returns as soon as the answer button shows and skips the second of
        // idling, so animations are still running.
        if (!settle) return waitFor { exercise().view?.findViewById<View>(R.id.buttonAnswerEnd)?.isShown == true }
        waitFor { exercise().view?.findViewById<View>(R.id.buttonAnswerEnd)?.isShown == true }
        idle(Duration.ofSeconds(1))
    }

    /**
     * The fragment the nav host has on screen, which is the learn screen after open.
     */
    private fun learnScreen() = (activity.navHostFragment as NavHostFragment).childFragmentManager.primaryNavigationFragment!!

    /** The fragment of the exercise on screen. */
    private fun exercise(): Fragment {
        // Finds the exercises tab by its tag, and the exercise inside it by its container id.
        val tab = learnScreen().childFragmentManager.findFragmentByTag("EXERCISES")!!
        return tab.childFragmentManager.findFragmentById(R.id.layoutExercise)!!
    }

    private fun <T : View> view(id: Int): T = exercise().requireView().findViewById(id)

    /** The shown text view with this text, in the exercise or in [root]. */
    private fun text(value: String, root: View = exercise().requireView()): TextView =
        all(root).filterIsInstance<TextView>().first { it.text.toString() == value && it.isShown }

    /**
     * Every view under view in depth-first order, each parent before its children, starting with
     * view itself.
     */
    private fun all(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else emptyList()

    private fun shown(id: Int) = shownText(activity.getString(id))

    private fun shownText(value: String, id: Int? = null) = all(activity.window.decorView)
        .any { it is TextView && it.isShown && it.text.toString() == value && (id == null || it.id == id) }

    /**
     * The last shown positive button in tree order, so the latest popup added wins.
     */
    private fun popupButton(): View = all(activity.window.decorView).last { it.id == R.id.buttonPositive && it.isShown }

    /**
     * The answer anna sent for exercise id, or null if she sent none.
     */
    private fun answer(id: Int) = synchronized(server.state.lock) {
        server.state.users.first { it.email == EMAIL }.answers[id]
    }

    private fun click(view: View) {
        view.performClick()
        // Gives the app 400 ms of looper time to react after each click.
        idle(Duration.ofMillis(400))
    }

    private fun tap(parent: View, word: View) {
        touch(parent, word, MotionEvent.ACTION_DOWN)
        touch(parent, word, MotionEvent.ACTION_UP)
        idle(Duration.ofMillis(400))
    }

    /** Holds [word], moves it onto [target] and drops it there. */
    private fun drag(parent: View, word: View, target: View) {
        touch(parent, word, MotionEvent.ACTION_DOWN)
        idle(Duration.ofMillis(300))
        touch(parent, target, MotionEvent.ACTION_MOVE)
        touch(parent, target, MotionEvent.ACTION_UP)
        idle(Duration.ofMillis(400))
    }

    private fun touch(parent: View, at: View, action: Int) {
        val time = SystemClock.uptimeMillis()
        // A single-pointer event at the centre of at's bounds, sent to parent, with both down time
        // and event time set to now.
        val event = MotionEvent.obtain(time, time, action, (at.left + at.right) / 2f, (at.top + at.bottom) / 2f, 0)
        parent.dispatchTouchEvent(event)
        event.recycle()
    }

    /**
     * Up to seconds × 20 rounds of 50 ms looper time, so 5 s by default; runCatching counts an
     * exception thrown by condition, such as a fragment that is not there yet, as false.
     */
    private fun waitFor(seconds: Int = 5, condition: () -> Boolean) {
        repeat(seconds * 20) {
            idle(Duration.ofMillis(50))
            if (runCatching(condition).getOrDefault(false)) return
            Thread.sleep(25)
        }
        throw AssertionError("condition not met")
    }

    companion object {
        private const val EMAIL = "anna@example.com"
        private lateinit var server: ApiServer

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

    /**
     * Advances the paused main looper by time and runs the tasks due by then.
     */
    private fun idle(time: Duration = Duration.ZERO) = shadowOf(Looper.getMainLooper()).idleFor(time)
}
