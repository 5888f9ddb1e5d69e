/*
 * Supplies the missions tab with its data: construction starts a load, and each load fetches the
 * missions tree from the api inside Dispatch and wraps the list in a serializable Data.
 */
package com.synoza.ui.main.tabs.missions

import app.network.Dispatch
import viewmodel.DataViewModel
import com.synoza.models.missionsTree.Mission
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.Serializable

class MissionsTabViewModel: DataViewModel<MissionsTabViewModel.Data>(Data.serializer()) {
    init {
        loadData()
    }

    override suspend fun loadData(forceReload: Boolean): Data {
        val data: Data
        coroutineScope {
            // The fetch is an async child of coroutineScope, so loadData returns only after it
            // completes, and a failure in it propagates out.
            val missionsAsync = async {
                Dispatch {
                    api.getMissionsTree()
                }
            }

            data = Data(
                missions = missionsAsync.await()
            )
        }
        return data
    }

    @Serializable
    data class Data(val missions: List<Mission>)
}
