/*
 * Keeps the start-training dialog's branch list in step with its "all branches" box. When the user
 * flips the box, every branch whose checked flag differs is set to the box's state and redrawn
 * through the dialog's BranchAdapter. Changes the dialog makes to the box itself are ignored once.
 */
package app.learn.words

import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.synoza.R
import startTraining.BranchAdapter
import startTraining.StartTrainingDialog

/** The start-training dialog's "all branches" box: checks or unchecks every branch. */
class CheckAllListener(private val dialog: StartTrainingDialog) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // the dialog raises the flag when it sets the box to follow the branches picked one by one
        if (dialog.suppressCheckCallback) {
            // The flag is cleared after one use, so it ignores only the single change that raised
            // it, and the next tap by the user is handled normally.
            dialog.suppressCheckCallback = false
            return
        }
        // The cast assumes the dialog's recycler holds a BranchAdapter. It throws if the adapter
        // is another type or absent.
        val adapter = dialog.findViewById<RecyclerView>(R.id.recyclerBranches).adapter as BranchAdapter
        adapter.currentList.forEachIndexed { position, branch ->
            if (branch.checked != isChecked) {
                // Only branches not already in the wanted state reach here, so rows that already
                // match are not redrawn.
                branch.checked = isChecked
                adapter.setBranchChecked(position, branch)
            }
        }
    }
}
