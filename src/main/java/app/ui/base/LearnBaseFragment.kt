/*
 * Base for learn tab fragments: back presses go to the parent fragment, and refresh reloads the
 * view model's data.
 */
package app.ui.base

import com.synoza.ui.learn.LearnScreen
import com.synoza.utils.extensions.findHost
import ui.base.BaseFragment
import ui.base.DataFragment

abstract class LearnBaseFragment<T>(layoutRes: Int) : DataFragment<T>(layoutRes) {

    override fun onBackPressed() {
        (parentFragment as BaseFragment).onBackPressed()
    }

    /** Loads the tab's data again (pull to refresh). */
    fun refresh() {
        viewModel?.loadData()
    }

    /**
     * Throws ClassCastException if the host is not a LearnScreen.
     */
    fun getLearnScreen(): LearnScreen = findHost() as LearnScreen

}
