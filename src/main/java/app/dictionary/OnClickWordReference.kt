/*
 * Starts learning a tapped word. A word in exactly one deck starts at once; otherwise a popup
 * lists its decks and starts learning with what the user picks. Does nothing while wordsData is
 * null.
 */
package app.dictionary

import com.synoza.models.wordList.WordListWord
import com.synoza.utils.extensions.findHost
import selmeto.WordDecksPopup

class OnClickWordReference(
    private val fragment: DictionaryTabFragment
) : (WordListWord) -> Unit {

    override fun invoke(word: WordListWord) {
        val wordsData = fragment.wordsData ?: return
        if (word.decks.size == 1) fragment.startLearnWord(word) else
            fragment.findHost().showPopup(
                WordDecksPopup(
                    wordsData.branches,
                    word.decks
                ) { fragment.startLearnWord(it) }
            )
    }
}
