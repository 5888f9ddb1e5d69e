/*
 * Shows the user's learning progress: word and phrase training gauges, counters for branches,
 * decks and exercises, a circular decks progress bar, spent time and a list of learned branches.
 * onViewCreated wires buttons that open a start-training dialog, a gauge info popup, the trainings
 * history, the next exercise deck or the branches tree, then starts collecting the view model's
 * data. Each Data arriving in drawData recomputes every counter from the branches and training
 * counts and updates the views. The click handlers read the last loaded data, so they do nothing
 * until a first load has arrived.
 */
package com.synoza.ui.my_space

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import ui.base.ScreenFragment
import com.synoza.ui.branches.BranchesAdapter
import branches.ConfirmStartTraining
import com.google.android.material.button.MaterialButton
import com.synoza.R
import com.synoza.tinytarget.TinyTargets
import com.synoza.ui.my_space.views.MySpaceGaugeView
import java.io.Serializable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import me.tankery.lib.circularseekbar.CircularSeekBar
import popups.GaugeInfoPopup
import startTraining.StartTrainingDialog
import app.extensions.CircularBarUtils

class MySpaceScreen :
    ScreenFragment<MySpaceScreenViewModel.Data>(R.layout.screen_my_space) {

    override val screenTag: String = "MySpaceScreen"
    override fun shouldLoadData() = true
    override val viewModel by viewModels<MySpaceScreenViewModel>()

    /**
     * The item click callback ignores both of its arguments, so tapping a branch row here does
     * nothing.
     */
    private val branchesAdapter by lazy {
        BranchesAdapter({ _, _ -> }, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.buttonBack).setOnClickListener {
            navigateBack()
        }

        // Both gauges open the same info popup.
        view.findViewById<View>(R.id.gaugeWords).setOnClickListener {
            showGaugePopup()
        }
        view.findViewById<View>(R.id.gaugePhrases).setOnClickListener {
            showGaugePopup()
        }
        view.findViewById<View>(R.id.buttonStartTraining).setOnClickListener {
            StartTrainingDialog(requireContext(), this, ConfirmStartTraining(this))
        }
        view.findViewById<View>(R.id.buttonTrainingsHistory).setOnClickListener {
            with(findNavController()) {
                navigate(R.id.action_mySpaceScreen_to_trainingsHistoryScreen, null)
            }
        }
        view.findViewById<View>(R.id.layoutExercises).setOnClickListener {
            // Walks the decks in branch order, then deck order, skipping decks with no exercises,
            // and picks the first whose exercises are not completed. For decks A (total 0), B
            // (total 5, completed) and C (total 3, not completed), C is chosen. With no match, or
            // no data yet, the tap is ignored.
            data?.branches?.flatMap { it.decks }?.filter { it.exercises.total > 0 }
                ?.find { !it.exercises.completed }
                ?.let {
                    val args = bundleOf(
                        "deckId" to it.id,
                        "fragmentName" to "EXERCISES"
                    )
                    // Bundle is Parcelable, so the first branch is the one taken
                    if (Parcelable::class.java.isAssignableFrom(Bundle::class.java)) {
                        // The learn screen gets the deck id and fragment name, and the
                        // "fragmentArgs" key is present but holds null.
                        args.putParcelable("fragmentArgs", null)
                    } else if (Serializable::class.java.isAssignableFrom(Bundle::class.java)) {
                        args.putSerializable("fragmentArgs", null)
                    }
                    findNavController().navigate(
                        R.id.action_global_learnScreen,
                        args
                    )
                }
        }
        view.findViewById<View>(R.id.layoutDecks).setOnClickListener {
            // Takes the first deck not yet learned and opens the home screen's branches tree with
            // that deck's branch selected. The arguments are nested two levels deep: the branch id
            // inside mainArgs, and mainArgs inside args.
            data?.branches?.flatMap { it.decks }?.find { !it.learned }?.let {
                val fragmentArgs =
                    bundleOf("ARG_SELECTED_BRANCH_ID" to it.branchId)
                val mainArgs = bundleOf(
                    "ARG_FRAGMENT_NAME" to "BRANCHES_TREE",
                    "ARG_FRAGMENT_ARGS" to fragmentArgs
                )
                val args = Bundle()
                args.putString("fragmentName", "HOME")
                // Bundle is Parcelable, so the first branch is the one taken
                if (Parcelable::class.java.isAssignableFrom(Bundle::class.java)) {
                    args.putParcelable("fragmentArgs", mainArgs)
                } else if (Serializable::class.java.isAssignableFrom(Bundle::class.java)) {
                    args.putSerializable("fragmentArgs", mainArgs as Serializable)
                }
                findNavController().navigate(
                    R.id.action_global_mainScreen,
                    args
                )
            }
        }
        // The circle only displays progress, so it is disabled and cannot be dragged.
        view.findViewById<CircularSeekBar>(R.id.circleDecks).isEnabled = false
        view.findViewById<RecyclerView>(R.id.recyclerBranches).apply {
            adapter = branchesAdapter
            // itemAnimator can be null, in which case no durations are set. Otherwise add, remove,
            // change and move animations all take 300 ms.
            itemAnimator?.apply {
                addDuration = 300
                removeDuration = 300
                changeDuration = 300
                moveDuration = 300
            }
        }

        // Called last, so every listener and the adapter are in place before data is drawn.
        collectDataViewModel(viewModel)
    }

    override suspend fun drawData(oldData: MySpaceScreenViewModel.Data?, newData: MySpaceScreenViewModel.Data) {
        super.drawData(oldData, newData)

        view!!.findViewById<MySpaceGaugeView>(R.id.gaugeWords)
            .setCounts(
                newData.trainingsCounts.words,
                animation = true
            )
        view!!.findViewById<MySpaceGaugeView>(R.id.gaugePhrases)
            .setCounts(
                newData.trainingsCounts.phrases,
                animation = true
            )
        // This single total drives the start button, the history button and the empty-words text.
        val numWordsAndPhrases = with(newData.trainingsCounts) {
            words.count + phrases.count
        }
        view!!.findViewById<MaterialButton>(R.id.buttonStartTraining)
            .isEnabled = numWordsAndPhrases > 0

        view!!.findViewById<View>(R.id.buttonTrainingsHistory).visibility =
            if (numWordsAndPhrases == 0) View.GONE else View.VISIBLE

        // This is the exact complement of the history button above: one is shown when the other is
        // gone.
        view!!.findViewById<View>(R.id.textNoLearnedWords)
            .visibility = if (numWordsAndPhrases > 0) View.GONE else View.VISIBLE

        // With words learned but no trainings yet, the history button becomes INVISIBLE, keeping
        // its space, instead of VISIBLE. When the total is zero, the button is already GONE, so
        // nothing changes.
        if (newData.trainings.isEmpty()) {
            if (view!!.findViewById<View>(R.id.buttonTrainingsHistory).isVisible) {
                view!!.findViewById<View>(R.id.buttonTrainingsHistory)
                    .visibility = View.INVISIBLE
            }
        }
        val numBranches = newData.branches.size
        val numBranchesLearned = newData.branches.count { it.learned }
        val numDecks = newData.branches.flatMap { it.decks }.size
        val numDecksLearned = newData.branches.flatMap { it.decks }.count { it.learned }
        // This is a percentage: 3 of 12 decks learned gives 25f. With zero decks it yields 0f
        // instead of dividing by zero, which would give NaN for floats.
        val progressDecks =
            if (numDecks > 0) (numDecksLearned.toFloat() / numDecks.toFloat() * 100f) else 0f

        // The color is derived from the same percentage, so the progress arc and the pointer
        // always match.
        val progressColor = CircularBarUtils.progressColor(progressDecks)

        val numAvailableExercises = newData.branches.flatMap { it.decks }.sumOf { it.exercises.total }
        val numExercisesLearned = newData.branches.flatMap { it.decks }.sumOf { it.exercises.learned }

        // MotionLayout touch interaction is enabled only once at least one branch is learned.
        view!!.findViewById<MotionLayout>(R.id.layoutContent).setInteractionEnabled(numBranchesLearned > 0)

        view!!.findViewById<View>(R.id.recyclerBranches).visibility =
            if (numBranchesLearned == 0) View.GONE else View.VISIBLE

        view!!.findViewById<View>(R.id.textNoLearnedBranches).visibility =
            if (numBranchesLearned > 0) View.GONE else View.VISIBLE

        view!!.findViewById<TextView>(R.id.textExercises).text =
            "$numExercisesLearned/$numAvailableExercises"
        // The line break after the slash puts the deck total on its own line.
        view!!.findViewById<TextView>(R.id.textDecks).text =
            "$numDecksLearned/\n$numDecks"
        view!!.findViewById<TextView>(R.id.textBranches).text =
            "$numBranchesLearned / $numBranches"

        view!!.findViewById<CircularSeekBar>(R.id.circleDecks)
            .setCircleProgressColor(progressColor)

        view!!.findViewById<CircularSeekBar>(R.id.circleDecks)
            .setPointerColor(progressColor)

        view!!.findViewById<CircularSeekBar>(R.id.circleDecks)
            .setProgress(progressDecks)

        view!!.findViewById<TextView>(R.id.textSpendTime).text =
            newData.stats.spendTime.toString()

        // Only learned branches are listed, matching the list's visibility rule above.
        branchesAdapter.submitList(newData.branches.filter { it.learned }, this)

        // On the first draw, when drawCount equals ZERO, and only if this tip has not been marked
        // shown, the screen waits one second, shows the gauge popup and then records it as shown.
        // Later visits therefore skip it.
        if (drawCount == ZERO && !TinyTargets.TinyTargetScreen.MY_SPACE_GAUGE_POPUP.isShown()) {
            launch {
                delay(1000)
                showGaugePopup()
                TinyTargets.TinyTargetScreen.MY_SPACE_GAUGE_POPUP.setShown(true)
            }
        }
    }

    /**
     * Shared by both gauge clicks and the first-draw tip.
     */
    private fun showGaugePopup() {
        showPopup(GaugeInfoPopup())
    }

    companion object {
        const val ZERO = 0
    }
}
