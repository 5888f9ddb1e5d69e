/*
 * Shows a deck's progress and a status icon once the view exists. setData waits for the view
 * lifecycle owner, then either hides the whole view for a locked deck that has a prerequisite, or
 * fills in progress, counters and an icon chosen by the exercise's lock and learned state.
 */
package com.synoza.ui.learn.tabs.exercises

import androidx.core.view.isVisible
import com.synoza.R
import com.synoza.databinding.FragmentDeckProgressExerciseBinding
import com.synoza.models.learn.LearnDeck
import com.synoza.models.learn.exercises.Exercise
import com.synoza.utils.extensions.awaitViewLifecycleOwner
import app.extensions.viewBindingFragment
import kotlinx.coroutines.launch
import kotlin.math.roundToInt
import learn.exercises.DeckClickListener
import models.ExerciseData
import preferences.AppPreferences
import ui.base.BaseChildFragment

class DeckProgressExerciseFragment : BaseChildFragment(R.layout.fragment_deck_progress_exercise) {

    private val binding by viewBindingFragment(FragmentDeckProgressExerciseBinding::bind)

    fun setData(learnDeck: LearnDeck, exercise: Exercise<ExerciseData>) {
        launch {
            // Waits for the view lifecycle owner before any binding access below.
            awaitViewLifecycleOwner()

            // A deck without a prerequisite is never hidden here, even if isUnlocked is false;
            // only both conditions together hide the view.
            if (learnDeck.prerequisite != null && !learnDeck.isUnlocked) {
                requireView().isVisible = false
            } else {
                // Progress is rounded to the nearest whole number for the bar, so 66.6 becomes 67.
                binding.progressDeck.progress = learnDeck.progress.roundToInt()
                binding.textDeckCounters.text = "${learnDeck.learnedCount} / ${learnDeck.totalCount}"
                binding.imageStatus.isVisible = true

                // An unlocked exercise shows the question icon with a click listener, or no icon
                // at all when access is missing. A locked exercise shows the learned or
                // not-learned icon and gets no listener here.
                if (!exercise.isLocked) {
                    // A null user info or subject counts as no access, since the comparison with
                    // true then fails.
                    if (AppPreferences.userInfo.value?.subject?.hasAccess == true) {
                        binding.imageStatus.setImageResource(R.drawable.ic_question)
                        binding.imageStatus.setOnClickListener(DeckClickListener(this@DeckProgressExerciseFragment, learnDeck))
                    } else {
                        binding.imageStatus.isVisible = false
                    }
                } else if (exercise.isLearned) {
                    binding.imageStatus.setImageResource(R.drawable.ic_exercise_learned)
                } else {
                    binding.imageStatus.setImageResource(R.drawable.ic_exercise_not_learned)
                }
            }
        }
    }

    companion object {
        const val defaultIndex = 0
    }
}
