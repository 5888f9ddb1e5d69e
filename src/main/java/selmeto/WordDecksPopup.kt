/*
 * Shows a list of words in a popup, each labelled with the name of its deck, found by id among the
 * given branches. Picking a word pauses briefly, then posts a close action that carries the
 * caller's callback with that word, delayed by animDuration. The close button only closes.
 */
package selmeto

import android.os.Bundle
import android.view.View
import com.synoza.R
import com.synoza.databinding.PopupWordDecksBinding
import com.synoza.models.wordList.WordListBranch
import com.synoza.models.wordList.WordListDeck
import com.synoza.models.wordList.WordListWord
import app.dictionary.WordListAdapter
import app.extensions.viewBindingFragment
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nc.MainThread
import app.ui.popups.PopupFragment

class WordDecksPopup(
    private val branches: List<WordListBranch>?,
    private val words: List<WordListWord>?,
    private val onWordClick: ((WordListWord) -> Unit)?
): PopupFragment<Unit>(R.layout.popup_word_decks, true, false) {

    /**
     * The framework recreates fragments through this no-arg constructor. With all fields null,
     * onViewCreated returns before filling the view.
     */
    constructor(): this(null, null, null)

    val binding by viewBindingFragment(PopupWordDecksBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // All three values are needed to fill the view; if one is missing, the layout stays as
        // inflated.
        if (words == null) return
        if (branches == null) return
        if (onWordClick == null) return

        // An empty words list throws NoSuchElementException here.
        binding.textTranslation.text = words.first().text

        // Each word gets the name of the first deck across all branches whose id matches its deck id
        for (word in words) {
            var deck: WordListDeck? = null
            // The label lets the first match end both loops at once.
            search@ for (branch in branches) {
                for (branchDeck in branch.decks) {
                    if (branchDeck.id == word.deckId) {
                        deck = branchDeck
                        break@search
                    }
                }
            }
            // Words whose deckId matches no deck get an empty name. The passed-in word objects are
            // changed in place.
            word.deckName = deck?.name ?: ""
        }

        // The nested search scans every deck of every branch for each word.
        binding.recyclerSelmeTo.adapter = WordListAdapter(words) { word ->
            launch {
                delay(100)
                // onWordClick is handed to the close action instead of being called here, so it
                // runs from that action and not at once.
                MainThread.postDelayed(requireContext(), animDuration, PopupFragment.PopupCloseAction(this@WordDecksPopup) {
                    onWordClick.invoke(word)
                })
            }
        }

        binding.buttonClose.setOnClickListener {
            close()
        }
    }
}
