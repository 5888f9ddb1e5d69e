/*
 * Loads one word of a deck for the words tab, with the deck arguments and loaded data held through
 * DeckArgsState. A load starts on creation. show lets the tab replace the word with the answer of
 * any API call.
 */
package com.synoza.ui.learn.tabs.words

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.network.Dispatch
import app.network.SynozaApi
import app.ui.base.DeckArgsState
import com.synoza.api.responses.WordResponse
import kotlinx.coroutines.launch

/** The word the words tab shows: the one named by the "wordId" argument or a random one of the deck first, then the ones the tab asks for. */
class TabWordsViewModel(private val state: SavedStateHandle) : DeckArgsState<WordResponse>(state) {

    init {
        loadData()
    }

    /**
     * Order of choice: a word already loaded is fetched again by its id, so a refresh keeps the
     * same word; otherwise the "wordId" argument; otherwise a random word. Example: after show
     * loaded word 7, a forced reload fetches word 7 again.
     */
    override suspend fun loadData(force: Boolean): WordResponse = Dispatch {
        data.value?.let { api.getWord(it.word.id, deckId) }
            ?: state.get<Int>("wordId")?.let { api.getWord(it, deckId) } ?: api.getRandomWord(deckId)
    }

    /** Shows the word [call] answers. */
    fun show(call: suspend SynozaApi.() -> WordResponse) {
        viewModelScope.launch {
            // The emitted word becomes data.value, so the next loadData refetches it.
            request(DataKey.LOAD_DATA) { emitData(Dispatch { api.call() }) }
        }
    }
}
