/*
 * Loads everything My Space shows by running four API calls in parallel and combining their
 * results into one Data.
 */
package com.synoza.ui.my_space

import app.network.Dispatch
import com.synoza.models.Counts
import com.synoza.models.branchesTree.Branch
import com.synoza.models.trainings.Training
import com.synoza.models.trainings.TrainingsCounts
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import viewmodel.DataViewModel

/** My Space: the words and phrases trained, the last training, the branches with their decks, the time spent. */
class MySpaceScreenViewModel : DataViewModel<MySpaceScreenViewModel.Data>() {

    data class Data(
        val trainingsCounts: TrainingsCounts,
        /** The latest training, if any: the screen only asks whether there is one. */
        val trainings: List<Training>,
        val branches: List<Branch>,
        val stats: Counts,
    )

    /**
     * coroutineScope waits for all four children. If one call throws, the others are cancelled and
     * loadData throws, so no partial Data is ever built.
     */
    override suspend fun loadData(force: Boolean): Data = coroutineScope {
        val counts = async { Dispatch { api.getTrainingWordsCounts() } }
        val trainings = async { Dispatch { api.getTrainingWords(0, 1) } }
        val branches = async { Dispatch { api.getBranchesTree() } }
        val stats = async { Dispatch { api.getCounts() } }
        /**
         * Awaiting in this order only fixes the argument order; the calls themselves are already
         * running at the same time.
         */
        Data(counts.await(), trainings.await(), branches.await(), stats.await())
    }
}
