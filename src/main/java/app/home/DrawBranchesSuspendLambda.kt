package app.home

import com.synoza.models.branchesTree.Branch

internal suspend fun drawBranchesSuspendLambda(fragment: HomeFragment, it: List<Branch>) {
    // Hands the whole branch list to the adapter, replacing the previous one.
    fragment.branchesAdapter.submit(it)
}
