/*
 * Loads the branch tree through Dispatch and wraps it in Data, whose serializer goes to
 * DataViewModel.
 */
package com.synoza.ui.branches

import app.network.Dispatch
import com.synoza.models.branchesTree.Branch
import kotlinx.serialization.Serializable
import viewmodel.DataViewModel

/** The learning tree: every branch of the subject with its decks. */
class BranchesTreeViewModel : DataViewModel<BranchesTreeViewModel.Data>(Data.serializer()) {

    /**
     * force is not used; each load calls the API.
     */
    override suspend fun loadData(force: Boolean) = Data(Dispatch { api.getBranchesTree() })

    @Serializable
    data class Data(val branches: List<Branch>)
}
