/*
 * Loads one deck and its branch for the learn screen, then marks that deck inside the branch's
 * deck list. The constructor restores saved state before calling loadData. The branch request
 * awaits the deck's branchId, so the two requests still run one after the other despite separate
 * async blocks.
 */
package com.synoza.ui.learn

import androidx.lifecycle.SavedStateHandle
import app.network.Dispatch
import com.synoza.models.branchesTree.Branch
import com.synoza.models.branchesTree.DeckOne
import state.StateSerializer
import state.restoreState
import viewmodel.DataViewModel
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.Serializable

class LearnScreenViewModel(
    state: SavedStateHandle
) : DataViewModel<LearnScreenViewModel.Data>(LearnScreenViewModel.Data.serializer()) {

    /**
     * The deck id must be in the saved state arguments; if it is absent, the !! throws during
     * construction.
     */
    val deckId = state.get<Int>("deckId")!!

    init {
        restoreState(state, StateSerializer(Data.serializer(), Data::class.qualifiedName!!))
        loadData()
    }

    override suspend fun loadData(force: Boolean): Data = coroutineScope {
        val deckDeferred = async { Dispatch { api.getDeck(deckId) } }
        val branchDeferred = async { Dispatch { api.getBranch(deckDeferred.await().branchId) } }
        Data(deckDeferred.await(), branchDeferred.await())
    }

    // Marks the deck opened on this screen inside its branch
    override suspend fun mapData(data: Any?) {
        val data = data as Data
        super.mapData(
            Data(
                data.deck, data.branch.run {
                    // Each deck's isCurrent is reset, so exactly the decks whose id equals deckId
                    // are flagged. For example, with deckId 7 and deck ids 3, 7 and 9, only deck 7
                    // becomes true.
                    copy(decks = decks.map { it.copy(isCurrent = it.id == deckId) })
                }
            )
        )
    }

    @Serializable
    data class Data(
        val deck: DeckOne,
        val branch: Branch
    )
}
