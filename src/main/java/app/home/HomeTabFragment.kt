/*
 * Hosts the home dashboard in a child container and can stack the branches tree on top of it. The
 * dashboard is added synchronously, and only on the first view creation, so a restored container
 * keeps its fragments. After that, an argument can push the tree onto the back stack straight
 * away.
 */
package app.home

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.synoza.R
import com.synoza.ui.branches.BranchesTreeScreen

/**
 * The home tab of the main screen: the dashboard, with the branches tree opened over it. Arguments:
 * ARG_FRAGMENT_NAME ("HOME" or "BRANCHES_TREE") and ARG_FRAGMENT_ARGS, the arguments of that page.
 */
class HomeTabFragment : Fragment(R.layout.fragment_home_tab) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After a configuration change the child manager restores its fragments, and adding again
        // would stack a second dashboard.
        if (childFragmentManager.findFragmentById(R.id.homeTabContainer) != null) return
        // commitNow puts the dashboard in place before the tree replaces it, so going back returns
        // to it.
        childFragmentManager.beginTransaction().add(R.id.homeTabContainer, HomeFragment()).commitNow()
        if (arguments?.getString(ARG_FRAGMENT_NAME) == "BRANCHES_TREE") {
            openWithArgs(BRANCHES_TREE, requireArguments().getBundle(ARG_FRAGMENT_ARGS) ?: Bundle())
        }
    }

    /** Opens the page [tab] with [args] over the dashboard; back returns to the dashboard. */
    fun openWithArgs(tab: Int, args: Bundle) {
        // Only BRANCHES_TREE is handled; any other tab value is ignored.
        if (tab != BRANCHES_TREE) return
        childFragmentManager.beginTransaction()
            .replace(R.id.homeTabContainer, BranchesTreeScreen().apply { arguments = args })
            .addToBackStack(null)
            .commit()
    }

    companion object {
        const val ARG_FRAGMENT_NAME = "ARG_FRAGMENT_NAME"
        const val ARG_FRAGMENT_ARGS = "ARG_FRAGMENT_ARGS"
        const val BRANCHES_TREE = 2
    }
}
