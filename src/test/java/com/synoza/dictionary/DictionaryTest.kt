/*
 * Tests the dictionary tab of the main screen through SignedInTest's helpers, against the class's
 * stub server. openDictionary brings each test to a loaded word list, and pick drives one of the
 * filter pop-up lists. The expected words are rebuilt from the server's seed with wordsOf, so the
 * checks follow the seed rather than fixed lists. Two tests work on views directly:
 * ArabicTextView's text size and the tutorial dialog.
 */
package com.synoza.dictionary

import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dictionary.FilterItemAdapter
import app.dictionary.WordsAdapter
import com.synoza.App
import com.synoza.R
import com.synoza.SignedInTest
import com.synoza.tinytarget.TinyTargets.TinyTargetScreen
import com.synoza.views.ArabicTextView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import tutorial.TutorialDialog

/** The main screen's dictionary tab, through MainActivity against the stub server. */
@RunWith(RobolectricTestRunner::class)
class DictionaryTest : SignedInTest() {

    private val seed get() = server.state.seed
    /**
     * The texts the word adapter holds, in order, read from its items rather than from the rows on
     * screen.
     */
    private val words get() = (find<RecyclerView>(R.id.recyclerWords)!!.adapter as WordsAdapter).items.map { it.text }

    /**
     * Ids of the decks the server gives anna.
     */
    private val userDecks get() = server.state.decks(server.state.users.first { it.email == "anna@example.com" }).map { it.id }

    private fun openDictionary(email: String = "anna@example.com", tutorials: Boolean = false) {
        start(email, tutorials)
        tap(R.id.tabDictionary)
        // Waits for a shown list and for loaded items, since the list can show before its words
        // arrive.
        waitFor { find<View>(R.id.recyclerWords)?.isShown == true && words.isNotEmpty() }
    }

    /**
     * Maps deck ids to the source texts of their words in seed order; distinct drops a word id
     * already met in an earlier deck, so a word in decks 1 and 2 is listed once.
     */
    private fun wordsOf(decks: List<Int>) = seed.decks.filter { it.id in decks }.flatMap { it.words }.distinct().map { id -> seed.words.first { it.id == id }.source }

    /**
     * Opens the filter, clicks the item named choice, and waits until the filter list is gone
     * again.
     */
    private fun pick(filter: Int, choice: String) {
        tap(filter)
        val list = find<RecyclerView>(R.id.recyclerFilter)!!
        waitFor { list.isShown && (list.adapter as FilterItemAdapter).items.any { it.name == choice } }
        val position = (list.adapter as FilterItemAdapter).items.indexOfFirst { it.name == choice }
        // A RecyclerView only has view holders for bound rows, so the item is scrolled into place
        // before its holder is looked up.
        list.scrollToPosition(position)
        waitFor { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        waitFor { find<View>(R.id.recyclerFilter)!!.visibility == View.GONE }
    }

    @Test
    fun seededWordsOfTheSubjectShowInAListOrAGrid() {
        openDictionary()
        assertEquals(wordsOf(userDecks), words)
        tap(R.id.buttonLayout)
        assertTrue(find<RecyclerView>(R.id.recyclerWords)!!.layoutManager is GridLayoutManager)
        tap(R.id.buttonLayout)
        assertTrue(find<RecyclerView>(R.id.recyclerWords)!!.layoutManager !is GridLayoutManager)
    }

    @Test
    fun aLetterThenABranchNarrowTheWordsAndTheBranchResetsTheLetter() {
        openDictionary()
        pick(R.id.filterLetter, "م")
        waitFor { words == wordsOf(userDecks).filter { it.startsWith("م") } }
        pick(R.id.filterBranch, "Family")
        // Picking a branch clears the letter filter, so the list becomes every word of decks 3 and
        // 4, not only those starting with the letter.
        waitFor { words == wordsOf(listOf(3, 4)) }
        assertEquals(activity.getString(R.string.dictionary_filter_letter), find<View>(R.id.filterLetter)!!.findViewById<TextView>(R.id.textName).text)
        pick(R.id.filterDeck, "Parents")
        waitFor { words == wordsOf(listOf(3)) }
    }

    @Test
    fun searchFindsAWordAfterTheDelayAndAnUnknownTextFindsNone() {
        openDictionary()
        find<EditText>(R.id.editSearch)!!.setText("شكر")
        // 100 ms after typing, the list is still unfiltered, because the search waits longer than
        // that before it runs.
        idle(Duration.ofMillis(100))
        assertTrue(words.size > 1)
        waitFor { words == listOf("شكرا") }
        find<EditText>(R.id.editSearch)!!.setText("xyz")
        waitFor { words.isEmpty() }
    }

    @Test
    fun aWordInTwoDecksAsksWhichDeck() {
        openDictionary()
        row(R.id.recyclerWords, "مرحبا")!!.performClick()
        // A word that is in two decks opens a chooser with one row per deck.
        waitFor { find<RecyclerView>(R.id.recyclerSelmeTo)?.childCount == 2 }
        assertEquals("مرحبا", text(R.id.textTranslation))
        assertTrue(row(R.id.recyclerSelmeTo, "Hello") != null && row(R.id.recyclerSelmeTo, "Goodbye") != null)
    }

    @Test
    fun aWordInOneDeckOpensInTheLearnScreen() {
        openDictionary()
        row(R.id.recyclerWords, "أهلا")!!.performClick()
        waitFor { find<TextView>(R.id.textSource)?.isShown == true && text(R.id.textSource) == "أهلا" }
    }

    @Test
    fun arabicTextOfTwoLinesIsEnlarged() {
        // Built outside any activity, with an empty attribute set.
        val view = ArabicTextView(App.instance, Robolectric.buildAttributeSet().build())
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20f)
        view.text = "مرحبا\nأهلا"
        // Two lines of text double the size: 20 px becomes 40 px.
        assertEquals(40f, view.textSize, 0f)
    }

    @Test
    fun wordListCoachMarksShowOnce() {
        // The dashboard's marks count as seen, so the first tutorial to open is the word list's.
        TinyTargetScreen.DASHBOARD_SCREEN.setShown(true)
        openDictionary(tutorials = true)
        waitFor { (ShadowDialog.getLatestDialog() as? TutorialDialog)?.tutorialScreen == TinyTargetScreen.WORD_LIST_SCREEN }
        val dialog = ShadowDialog.getLatestDialog() as TutorialDialog
        dialog.findViewById<View>(R.id.buttonEnd).performClick()
        waitFor { !dialog.isShowing }
        assertTrue(TinyTargetScreen.WORD_LIST_SCREEN.isShown())
        find<EditText>(R.id.editSearch)!!.setText("x")
        // Two seconds after typing, the latest dialog is still the closed one, so no tutorial
        // opened again.
        idle(Duration.ofSeconds(2))
        assertTrue(ShadowDialog.getLatestDialog() === dialog)
    }
}
