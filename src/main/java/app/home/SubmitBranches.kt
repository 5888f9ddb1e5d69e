/*
 * Pushes a new branch list from the dashboard into the branches adapter.
 */
package app.home

import com.synoza.models.branchesTree.Branch

internal suspend fun submitBranches(fragment: HomeFragment, branches: List<Branch>) {
    // Hands the whole branch list to the adapter, replacing the previous one.
    fragment.branchesAdapter.submit(branches)
}
