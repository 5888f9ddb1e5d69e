/*
 * Hosts a homework answer form for a type 7 exercise and reports its outcome to the exercises
 * tab's view model. The exercise and deck arrive as JSON in the arguments and are decoded lazily.
 * onViewCreated hands them to the child HomeworkEditFragment, which calls back here through
 * AnswerCallback. onSkip passes a skipped answer to the view model. onSend uploads the answer to
 * the exercise's homework and only then moves to the next exercise.
 */
package com.synoza.ui.learn.tabs.exercises.types

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import app.network.Dispatch
import com.synoza.App
import com.synoza.R
import com.synoza.models.learn.LearnDeck
import com.synoza.models.learn.exercises.Exercise
import com.synoza.models.learn.exercises.Exercise7Data
import com.synoza.ui.homework.HomeworkEditFragment
import com.synoza.ui.homework.homeworkPatch
import com.synoza.ui.learn.tabs.exercises.TabExercisesViewModel
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable
import learn.exercises.TabExercisesFragment
import ui.base.BaseChildFragment

/**
 * A homework-type exercise (type 7): the homework answer form for the deck's exercise. Send sends
 * the answer to the exercise's homework (the teacher grades it), skip skips it; both move on.
 */
class Exercise7Fragment : BaseChildFragment(R.layout.fragment_exercise7), HomeworkEditFragment.AnswerCallback {

    @Serializable
    data class Data(
        val exercise: Exercise<Exercise7Data>,
        val learnDeck: LearnDeck,
    )

    /**
     * Scoped to the parent fragment, so this shares the exercises tab's view model rather than
     * owning one.
     */
    private val viewModel: TabExercisesViewModel by viewModels({ requireParentFragment() })

    private val data by lazy {
        // Throws if ARG_DATA is absent or is not valid JSON for Data.
        App.json.decodeFromString(Data.serializer(), requireArguments().getString(TabExercisesFragment.ARG_DATA)!!)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The form is looked up by id in the child fragment manager, so it must come from this
        // fragment's layout, or the cast throws.
        val content = data.exercise.content
        (childFragmentManager.findFragmentById(R.id.homeworkEditFragment) as HomeworkEditFragment)
            .setData(content.answer.type, content.question, data.learnDeck, data.exercise, data.exercise.homework, null)
    }

    /**
     * Skip hands the view model the flags false and true.
     */
    override fun onSkip() = viewModel.updateAnswer(false, true)

    override fun onSend(text: String, recording: HomeworkEditFragment.Photo, photos: List<HomeworkEditFragment.Photo>, code: String) {
        // Launched in the view model's scope, so the upload is not cancelled when this fragment's
        // view goes away.
        viewModel.viewModelScope.launch {
            viewModel.request(TabExercisesViewModel.Action.SEND_ANSWER) {
                val api = viewModel.api
                // homeworkId must be set, or the !! throws here. If updateHomework throws, the
                // next line is never reached and the exercise does not move on.
                Dispatch { api.updateHomework(data.exercise.homeworkId!!, api.homeworkPatch(photos, recording, text, code), true) }
                viewModel.moveToNextExercise(false, false)
            }
        }
    }
}
