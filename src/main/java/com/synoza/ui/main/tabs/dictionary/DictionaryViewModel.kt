/*
 * Holds the dictionary's word list as serializable Data, loaded once on creation from getWordList.
 */
package com.synoza.ui.main.tabs.dictionary

import app.network.Dispatch
import com.synoza.models.wordList.WordListBranch
import kotlinx.serialization.Serializable
import viewmodel.DataViewModel

/** The dictionary: every branch of the user's subject with its decks and their words. */
class DictionaryViewModel : DataViewModel<DictionaryViewModel.Data>(Data.serializer()) {

    init {
        loadData()
    }

    override suspend fun loadData(force: Boolean) = Data(Dispatch { api.getWordList() })

    /**
     * Must be serializable because the base class is given Data.serializer().
     */
    @Serializable
    data class Data(val branches: List<WordListBranch>)
}
