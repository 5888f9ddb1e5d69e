/*
 * Shows one exercise at a time inside layoutExercise, picking the child fragment from the
 * exercise's content type and passing it the exercise and its deck as JSON. The view model's data
 * reaches drawData through collectDataViewModel. Meanwhile the exam timer and the reward events
 * are collected for the view's lifetime.
 */
package learn.exercises

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import app.extensions.launch
import app.extensions.viewBindingFragment
import app.ui.base.LearnBaseFragment
import com.synoza.App
import com.synoza.R
import com.synoza.api.ApiException
import com.synoza.api.responses.ExerciseResponse
import com.synoza.databinding.FragmentTabExercisesBinding
import com.synoza.models.learn.exercises.Exercise
import com.synoza.models.learn.exercises.Exercise11Data
import com.synoza.models.learn.exercises.Exercise3And5Data
import com.synoza.models.learn.exercises.Exercise6Data
import com.synoza.models.learn.exercises.Exercise7Data
import com.synoza.models.learn.exercises.Exercise8Data
import com.synoza.ui.learn.tabs.exercises.TabExercisesViewModel
import com.synoza.ui.learn.tabs.exercises.TabExercisesViewModel.Data
import com.synoza.ui.learn.tabs.exercises.types.Exercise11Fragment
import com.synoza.ui.learn.tabs.exercises.types.Exercise3And5Fragment
import com.synoza.ui.learn.tabs.exercises.types.Exercise6Fragment
import com.synoza.ui.learn.tabs.exercises.types.Exercise8Fragment
import com.synoza.utils.extensions.findHost
import com.synoza.models.learn.LearnDeck
import kotlinx.serialization.Serializable
import models.ExerciseData
import models.ExerciseDataSerializer

/**
 * The exercises tab of the learn screen: shows the fragment of the current exercise's type, the
 * exam timer of an exam deck and the text size buttons.
 */
class TabExercisesFragment : LearnBaseFragment<Data>(R.layout.fragment_tab_exercises) {

    public override val viewModel: TabExercisesViewModel by viewModels()

    private val binding by viewBindingFragment(FragmentTabExercisesBinding::bind)

    /** The exam header while the view exists; its container shows the exam time. */
    var examBinding: FragmentTabExercisesBinding? = null

    /**
     * Loads only while the view model holds no data, so a recreated view reuses the data already
     * loaded.
     */
    override fun shouldLoadData() = viewModel.data.value == null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Shares the binding of the current view; onDestroyView sets this back to null, so the old
        // view is not held.
        examBinding = binding
        collectDataViewModel(viewModel)
        launch { ExamTimerCollector(this@TabExercisesFragment).collect() }
        // Each reward event from the view model goes to the learn screen's showRewards.
        launch { viewModel.rewardsEvents.collect { getLearnScreen().showRewards(it) } }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        examBinding = null
    }

    override suspend fun onApiError(key: Enum<*>, error: ApiException) {
        // Every API error, whatever its key, goes to the host's handleApiError.
        findHost().handleApiError(error)
    }

    /**
     * A new exercise replaces the one shown; the first value after a recreation keeps the
     * restored fragment of the same exercise.
     */
    override suspend fun drawData(oldData: Data?, newData: Data) {
        super.drawData(oldData, newData)
        val response = newData.response
        binding.layoutExam.isVisible = response.deck.exam != null
        // The tag carries the exercise id, so exercise 42 gets "exercise42" and its fragment can
        // be found again after a recreation.
        val tag = "exercise${response.exercise.id}"
        // With no previous data this is the first value for this view, and an existing fragment
        // with the tag was restored by the fragment manager; replacing it would lose its restored
        // state.
        if (oldData == null && childFragmentManager.findFragmentByTag(tag) != null) return
        // Every later value replaces the fragment in layoutExercise, even when the exercise id has
        // not changed.
        childFragmentManager.commit { replace(R.id.layoutExercise, fragmentFor(response), tag) }
    }

    private fun fragmentFor(response: ExerciseResponse): Fragment {
        // The else branch also covers Exercise11Data, so every content type not listed gets
        // Exercise11Fragment.
        val fragment = when (response.exercise.content) {
            is Exercise3And5Data -> Exercise3And5Fragment()
            is Exercise6Data -> Exercise6Fragment()
            // The homework-type exercise comes with the homework answer form; it is made by name.
            is Exercise7Data -> childFragmentManager.fragmentFactory.instantiate(requireContext().classLoader, EXERCISE7_FRAGMENT)
            is Exercise8Data -> Exercise8Fragment()
            else -> Exercise11Fragment()
        }
        val args = Args(response.exercise, response.deck)
        // The content is written with ExerciseDataSerializer, the serializer given for the type
        // parameter.
        fragment.arguments = bundleOf(ARG_DATA to App.json.encodeToString(Args.serializer(ExerciseDataSerializer), args))
        return fragment
    }

    /** The JSON of each type fragment's Data. */
    @Serializable
    private class Args<T : ExerciseData>(val exercise: Exercise<T>, val learnDeck: LearnDeck)

    companion object {
        /** The exercise and its deck, as JSON of the type fragment's Data. */
        const val ARG_DATA = "ARG_DATA"

        /**
         * Fully qualified class name given to the fragment factory; instantiation fails if no
         * class has this name.
         */
        private const val EXERCISE7_FRAGMENT = "com.synoza.ui.learn.tabs.exercises.types.Exercise7Fragment"
    }
}
