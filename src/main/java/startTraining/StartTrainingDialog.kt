/*
 * Dialog that lets the user pick training branches and hands the chosen ids to the caller. On
 * creation it wires up the list and buttons, then loads branches through the host fragment while
 * showing a progress bar. Once the host is started it fills the adapter and enables the controls,
 * and on an API error it shows an error view that can retry. The adapter callback keeps
 * selectedBranches and the check-all box in step, the start button passes selectedBranches to
 * onConfirm through dismiss, and dismissing the dialog cancels any load still running.
 */
package startTraining

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import app.extensions.launch
import app.learn.words.CheckAllListener
import app.network.Dispatch
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.synoza.R
import com.synoza.api.ApiException
import com.synoza.models.trainings.TrainingsBranch
import com.synoza.views.ExceptionLoadingView
import dialogs.BaseDialog
import kotlinx.coroutines.Job
import ui.base.ScreenFragment

/**
 * The host supplies the lifecycle, coroutine launching, repository and error handling; the dialog
 * is bound to the host's view lifecycle.
 */
class StartTrainingDialog(
    context: Context,
    private val host: ScreenFragment<*>,
    private val onConfirm: (trainings: List<Int>) -> Unit

) : BaseDialog(context, host.viewLifecycleOwner.lifecycle, R.layout.dialog_training_start, true) {
    // Keeps the "check all" box in sync with the current selection
    private val adapter by lazy {
        BranchAdapter { selectedItems ->
            val isAllChecked = this.findViewById<MaterialCheckBox>(R.id.checkAllBranches).isChecked

            // Example: with 5 branches and the box ticked, unticking one leaves 4 selected, so the
            // box is unticked; when 5 of 5 become selected with the box clear, it is ticked.
            // suppressCheckCallback is raised just before each of these changes made in code.
            if (isAllChecked && selectedItems.size != this.branches.size) {
                suppressCheckCallback = true
                this.findViewById<MaterialCheckBox>(R.id.checkAllBranches).isChecked = false
            } else if (!isAllChecked && selectedItems.size == this.branches.size) {
                suppressCheckCallback = true
                this.findViewById<MaterialCheckBox>(R.id.checkAllBranches).isChecked = true
            }

            // selectedBranches now points at the adapter's live id list.
            selectedBranches = selectedItems
        }
    }

    private var selectedBranches = listOf<Int>()
    /**
     * Raised only by the adapter callback; it is internal, so code outside this class can read and
     * reset it.
     */
    internal var suppressCheckCallback = false

    /**
     * Assigned only after a successful load; the adapter callback reads its size on taps, which
     * can only come after the list has been submitted.
     */
    private lateinit var branches: List<TrainingsBranch>
    private var loadJob: Job? = null

    init {
        init()
        loadBranches()
    }

    private fun init() {
        findViewById<RecyclerView>(R.id.recyclerBranches).adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerBranches).itemAnimator?.run {
            addDuration = 200
            removeDuration = 200
            changeDuration = 300
            moveDuration = 300
        }

        findViewById<MaterialCheckBox>(R.id.checkAllBranches).setOnCheckedChangeListener(CheckAllListener(this))

        findViewById<MaterialButton>(R.id.buttonStart).setOnClickListener {
            startTraining(this)
        }
    }

    private fun loadBranches() {
        // The job is kept so that onDismissed can cancel it; a retry calls this method again and
        // replaces it, so cancel reaches the load that is currently running.
        loadJob = host.launch {
            try {
                val branches = host.withProgress(animDuration = animDuration, onShow = {
                    findViewById<CircularProgressIndicator>(R.id.progressBar).visibility = View.VISIBLE
                }, onHide = {
                    findViewById<CircularProgressIndicator>(R.id.progressBar).visibility = View.GONE
                }) {
                    Dispatch {
                        host.repository.getTrainingsBranches()
                    }
                }
                this@StartTrainingDialog.branches = branches

                // whenStarted suspends until the host is at least started, so the views are
                // updated only then, and the check-all box and start button become usable only
                // after data arrives.
                host.whenStarted {
                    animateContent()
                    findViewById<MaterialCheckBox>(R.id.checkAllBranches).isEnabled = true
                    findViewById<MaterialButton>(R.id.buttonStart).isEnabled = true
                    adapter.submitList(branches, host.viewLifecycleOwner.lifecycleScope)
                }
            } catch (ex: ApiException) {
                // The error view gets a copy of the exception whose retry hides the view and runs
                // this load again.
                host.handleApiError(ex, false)
                host.whenStarted {
                    animateContent()
                    findViewById<ExceptionLoadingView>(R.id.exceptionView).visibility = View.VISIBLE
                    findViewById<ExceptionLoadingView>(R.id.exceptionView).update(ex.copy(retry = {
                        animateContent()
                        findViewById<ExceptionLoadingView>(R.id.exceptionView).visibility = View.GONE
                        loadBranches()
                    }), host.getString(R.string.error_exception), true)
                }
            }
        }
    }

    override val contentView: View get() {
        return findViewById(R.id.layoutContent)
    }

    override fun onDismissed() {
        // Cancelling keeps a pending load from updating the dialog after it has been closed.
        loadJob?.cancel()
    }

    private fun animateContent() {
        // The transition animates layout changes around the content for 200 ms; the RecyclerView
        // is excluded and keeps the item animator durations set in init.
        TransitionManager.beginDelayedTransition((findViewById<ConstraintLayout>(R.id.layoutContent).parent as ViewGroup), AutoTransition().apply {
            duration = 200
            excludeTarget(findViewById<RecyclerView>(R.id.recyclerBranches), true)
        })
    }

    private fun startTraining(dialog: StartTrainingDialog) {
        // With a selection, the ids go to onConfirm through dismiss.
        if (dialog.selectedBranches.isNotEmpty()) {
            dialog.dismiss {
                dialog.onConfirm(dialog.selectedBranches)
            }
        } else {
            // With nothing selected, the check-all box is ticked through its listener, and the
            // dismissal waits in a coroutine for the host to be started; onConfirm then gets
            // selectedBranches as it stands at that moment.
            dialog.findViewById<MaterialCheckBox>(R.id.checkAllBranches).isChecked = true

            // Confirm once every branch has been selected
            host.launch {
                host.whenStarted {
                    dialog.dismiss {
                        dialog.onConfirm(dialog.selectedBranches)
                    }
                }
            }
        }
    }
}
