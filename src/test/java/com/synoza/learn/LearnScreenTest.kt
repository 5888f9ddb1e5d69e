/*
 * Tests the learn screen through AppTest: opening a deck by id and tab, switching decks from the
 * deck list, the reward sequence after the last word, branch rating, the exam info shown before
 * exercises, and the deck help with event requests. Tests change the shared server's user records
 * directly to set up a case. They then check both the views and what the server recorded, such as
 * ratings and event requests.
 */
package com.synoza.learn

import android.view.View
import android.view.ViewGroup
import dialogs.RewardDialog
import androidx.recyclerview.widget.RecyclerView
import app.ui.widgets.MediumRewardView
import app.ui.widgets.SmallRewardView
import com.synoza.App
import com.synoza.R
import com.synoza.ui.learn.LearnScreen
import com.synoza.ui.learn.LearnScreen.FragmentName
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import preferences.AppPreferences

@RunWith(RobolectricTestRunner::class)
class LearnScreenTest : AppTest() {

    @Test
    fun seededDeckShowsItsTitleAndATabForEachKindOfContent() {
        val screen = openDeck(1)
        assertEquals("Hello", screen.binding.textCurrentDeck.text.toString())
        // Each tab label is polled for separately, because the tabs can appear later than the
        // title that openDeck waits for.
        for (tab in listOf(R.string.learn_tab_videos, R.string.learn_tab_theory, R.string.learn_tab_words, R.string.learn_tab_exercises)) {
            waitFor { shown(activity.getString(tab)) }
        }
        // the last tab opens first
        assertEquals(FragmentName.EXERCISES, screen.currentTab)
    }

    @Test
    fun anOpenDeckOfTheBranchReopensTheScreenOnItAndAClosedOneIsRefused() {
        // Opened on the words tab so the check below can show that the tab name carries over to
        // the deck chosen from the list.
        openDeck(3, "WORDS")
        chooseDeck("Family exam")
        // Waits for both the new arguments and the new title, so the check covers the reopened
        // screen having loaded its deck, not only navigation.
        waitFor { screen.deckArgs.deckId == 4 && screen.binding.textCurrentDeck.text == "Family exam" }
        assertEquals("WORDS", screen.deckArgs.fragmentName)

        // "Goodbye" opens once "Hello" is learned
        openDeck(1)
        chooseDeck("Goodbye")
        // A refused deck only shows the not-open message, and the screen's arguments stay on deck
        // 1.
        assertTrue(shown(activity.getString(R.string.decks_item_not_open)))
        assertEquals(1, screen.deckArgs.deckId)
    }

    @Test
    fun learningTheLastWordShowsThePointsTheCardTheLargeRewardThenTheNextLevel() {
        // Set before the deck opens, so its first load from the server already sees this word
        // learned and these points.
        anna.learnedWords += 3 to 1
        anna.points = 95
        val screen = openDeck(1, "WORDS")
        waitFor { wordShown() }
        val shownFirst = mutableListOf<View>()
        // Records views in the order they are added to layoutRewards, so the test can check that
        // the small reward comes before the medium one.
        screen.binding.layoutRewards.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) {
                shownFirst += child
            }

            override fun onChildViewRemoved(parent: View, child: View) {}
        })
        click(R.id.buttonLearn)
        waitFor { dialog is RewardDialog }
        assertTrue(shownFirst[0] is SmallRewardView && shownFirst[1] is MediumRewardView)
        val large = dialog!!
        assertTrue(shown("All words learned", large.window!!.decorView))

        large.findViewById<View>(R.id.buttonNext).performClick()
        idle(Duration.ofSeconds(2))
        // Identity comparison skips the reward dialog while it is still the latest shown one, so
        // this waits for the next dialog.
        waitFor { dialog.let { it != null && it !== large } }
        assertTrue(shown("Explorer", dialog!!.window!!.decorView))

        dialog!!.findViewById<View>(R.id.buttonOk).performClick()
        // Confirming the level dialog leads the screen on to the exercises tab.
        waitFor { screen.currentTab == FragmentName.EXERCISES }
    }

    @Test
    fun ratingABranchSendsTheChoiceAndClosingWithoutOneSendsNothing() {
        val screen = openDeck(3)
        var ended = 0
        // The callback counts how many times the branch reward flow ends.
        screen.showBranchReward { ended++ }
        idle(Duration.ofSeconds(1))
        // Closing with back makes no choice, so the server must record no rating for key 2.
        dialog!!.onBackPressed()
        waitFor { ended == 1 }
        idle(Duration.ofSeconds(1))
        assertNull(anna.ratings[2])

        screen.showBranchReward { ended++ }
        idle(Duration.ofSeconds(1))
        dialog!!.findViewById<View>(R.id.buttonRatingGood).performClick()
        // Choosing a rating must make the next button fully opaque; the zero delta demands exactly
        // 1.
        assertEquals(1f, dialog!!.findViewById<View>(R.id.buttonNext).alpha, 0f)
        dialog!!.findViewById<View>(R.id.buttonNext).performClick()
        waitFor { ended == 2 }
        // The good choice is stored by the server as 3.
        assertEquals(3, anna.ratings[2])
    }

    @Test
    fun theExercisesTabOfAnExamDeckFirstShowsTheExamInfo() {
        val screen = openDeck(4, "WORDS")
        // On exam deck 4 the exercises tab first shows an info popup, formatted with 2 exercises
        // and a limit of 10, while the current tab stays WORDS.
        click(R.id.tabExercises)
        assertTrue(shown("Family exam", screen.requireView()))
        assertTrue(shown(activity.getString(R.string.exam_info_popup_exercises, 2)))
        assertTrue(shown(activity.getString(R.string.exam_info_popup_time_limit, 10)))
        assertEquals(FragmentName.WORDS, screen.currentTab)

        // Ending the popup is what actually switches to the exercises tab.
        click(R.id.buttonEnd)
        waitFor { screen.currentTab == FragmentName.EXERCISES }
    }

    @Test
    fun deckHelpListsTheDecksEventsAndRequestsAnEvent() {
        // User info is fetched with the token stored at launch and saved to preferences before the
        // deck opens.
        AppPreferences.saveUserInfo(runBlocking { App.api.getUserInfo() })
        openDeck(1, "WORDS")
        waitFor { activity.findViewById<View>(R.id.imageStatus)?.isShown == true }
        click(R.id.imageStatus)
        waitFor { shown("Conversation club") }
        // Only some of the seeded events belong to this deck, so this one must not be listed.
        assertFalse(shown("Calligraphy workshop"))

        waitFor { activity.findViewById<View>(R.id.buttonRequestEvent).isEnabled }
        click(R.id.buttonRequestEvent)
        waitFor { shown("Your request for an event on \"Hello\" is sent (1 so far)") }
        // The server records the request as the single pair -1 to 1.
        assertEquals(listOf(-1 to 1), anna.eventRequests)
    }

    /**
     * A word counts as shown only when the learn button exists, is shown and is enabled;
     * findViewById gives null before the tab is inflated.
     */
    private fun wordShown() = activity.findViewById<View>(R.id.buttonLearn)?.let { it.isShown && it.isEnabled } == true

    private fun chooseDeck(name: String) {
        click(R.id.layoutDecks)
        val decks = screen.binding.recyclerDecks
        // Measured and laid out by hand at 480 by 800 so the RecyclerView creates its rows;
        // without this it can have no children to search.
        decks.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        decks.layout(0, 0, 480, 800)
        // first throws if no row shows exactly this name, which fails the test.
        decks.children().first { shown(name, it) }.performClick()
        idle(Duration.ofSeconds(1))
    }

    private fun android.view.ViewGroup.children() = (0 until childCount).map { getChildAt(it) }
}
