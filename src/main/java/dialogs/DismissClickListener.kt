/*
 * Dismisses the bound dialog, passing null, each time the attached view is clicked.
 */
package dialogs

import android.view.View

class DismissClickListener(private val target: RewardDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        target.dismiss(null)
    }
}
