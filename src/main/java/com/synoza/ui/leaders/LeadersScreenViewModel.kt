package com.synoza.ui.leaders

import app.network.Dispatch
import com.synoza.models.Leader
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.Serializable
import viewmodel.DataViewModel

class LeadersScreenViewModel : DataViewModel<LeadersScreenViewModel.Data>(Data.serializer()) {

    /**
     * The force flag is ignored, so every load fetches from the network. A failed request fails
     * the whole load.
     */
    override suspend fun loadData(force: Boolean): LeadersScreenViewModel.Data = coroutineScope {

        val leaders = async {
            Dispatch { api.getLeaders() }
        }

        Data(
            leaders = leaders.await()
        )
    }

    /**
     * Loading starts when the ViewModel is created, before any screen binds to it.
     */
    init {
        loadData()
    }

    @Serializable
    data class Data(
        val leaders: List<Leader>
    )
}
