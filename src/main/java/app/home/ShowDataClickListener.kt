/*
 * On click, shows the deactivated-user dialog for the data's company, but only when the fragment
 * is attached to a MainActivity.
 */
package app.home

import android.view.View
import com.synoza.ui.MainActivity
import com.synoza.ui.main.tabs.home.HomeViewModel
import evbetor.DeactivatedUserDialog

internal class ShowDataClickListener(
    private val fragment: HomeFragment,
    private val data: HomeViewModel.Data
) :
    View.OnClickListener {
    override fun onClick(v: View) {
        (fragment.activity as? MainActivity)?.showDialog(DeactivatedUserDialog(data.company))
    }
}
