/*
 * Runs the bound action with its dialog each time the attached view is clicked.
 */
package dialogs

import android.view.View

class ActionClickListener(
    private val action: (RewardDialog) -> Unit,
    private val dialog: RewardDialog
) : View.OnClickListener {
    override fun onClick(v: View) {
        action(dialog)
    }
}
