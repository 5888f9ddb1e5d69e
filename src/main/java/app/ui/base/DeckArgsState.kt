/*
 * Base data view model that reads the deck id from saved state, or -1 when absent.
 */
package app.ui.base

import androidx.lifecycle.SavedStateHandle
import viewmodel.DataViewModel

abstract class DeckArgsState<T : Any>(private val state: SavedStateHandle) : DataViewModel<T>(null) {

    val deckId: Int get() = state.get<Int>("ARG_DECK_ID") ?: -1

}
