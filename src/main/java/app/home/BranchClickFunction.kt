/*
 * Turns a clicked branch into navigation: the parent HomeTabFragment opens its branches-tree
 * screen with the branch id as an argument.
 */
package app.home

import androidx.core.os.bundleOf
import com.synoza.models.branchesTree.Branch

internal class BranchClickFunction(private val fragment: HomeFragment) : Function1<Branch, Unit> {
    override fun invoke(branch: Branch) {
        (fragment.parentFragment as HomeTabFragment).openWithArgs(
            HomeTabFragment.BRANCHES_TREE,
            bundleOf("ARG_SELECTED_BRANCH_ID" to branch.id)
        )
    }
}
