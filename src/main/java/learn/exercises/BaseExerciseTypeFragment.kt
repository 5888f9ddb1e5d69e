package learn.exercises

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.androidadvance.topsnackbar.TSnackbar
import com.synoza.R
import preferences.AppPreferences
import com.synoza.app.UiEvent
import app.binding.AnswerButtonsBinding
import app.exercise.popup.WrongAnswerPopup
import com.synoza.models.learn.LearnDeck
import com.synoza.models.learn.exercises.Exercise
import ui.base.BaseChildFragment
import com.synoza.ui.learn.tabs.exercises.DeckProgressExerciseFragment
import com.synoza.ui.learn.tabs.exercises.ExerciseQuestionFragment
import com.synoza.ui.learn.tabs.exercises.TabExercisesViewModel
import app.extensions.dimension as dimenPx
import extensions.dpToPx
import com.synoza.utils.extensions.findHost
import app.extensions.setMargins
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * BaseExerciseTypeFragment - Shared base for exercise type fragments
 */
abstract class BaseExerciseTypeFragment(
    @LayoutRes layoutId: Int,
) : BaseChildFragment(layoutId) {

    /**
     * Scoped to the parent fragment, so every exercise fragment under one parent shares one view
     * model; throws if this fragment has no parent.
     */
    val viewModel: TabExercisesViewModel by viewModels({ requireParentFragment() })

    val answerTextSize: Float by lazy { dimenPx(R.dimen.exercises_answer_text_size) }

    val titleTextSize: Float by lazy { dimenPx(R.dimen.exercises_title_text_size) }

    /**
     * Throws if the layout lacks this child fragment, because the cast is to a non-null type.
     */
    val exerciseQuestionFragment
        get() = childFragmentManager.findFragmentById(R.id.exerciseQuestionFragment) as ExerciseQuestionFragment

    val deckProgressExerciseFragment
        get() = childFragmentManager.findFragmentById(R.id.deckProgressExerciseFragment) as DeckProgressExerciseFragment

    val learnScreen get() = findHost()

    /**
     * Get result of true of false to detect correct answer or not
     */
    abstract val answerResult: Boolean?

    /**
     * Go to next question
     */
    abstract fun goToNextQuestion()

    /**
     * On text scale changed
     */
    abstract fun onTextScaleChanged(textScale: Float)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Collection pauses below STARTED; collectLatest cancels a pending handler when a newer
        // scale arrives.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            AppPreferences.textScale.flow.filterNotNull().collectLatest {
                onTextScaleChanged(it)
            }
        }
        // Tied to the view lifecycle, so collection stops when the view is destroyed.
        viewModel.successEvents.onEach {
            // Success events must all be UiEvent.Message; any other type throws here.
            val messageRes = (it as UiEvent.Message).messageRes
            val margin = dpToPx(10)
            val padding = dpToPx(5)
            // Success message shown at the top of the screen with a check icon
            val tSnack = TSnackbar.make(requireView(), resources.getString(messageRes), TSnackbar.LENGTH_LONG)
            val snackView = tSnack.view
            snackView.setMargins(margin, margin, margin, margin)
            snackView.setPadding(padding, padding, padding, padding)
            snackView.setBackgroundResource(R.drawable.top_success_snack_background)
            tSnack.setIconLeft(R.drawable.ic_check_bold, 20f)
            tSnack.setIconPadding(dpToPx(15))
            tSnack.show()
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Falls back to 1f when no scale is stored.
     */
    val textScale: Float
        get() = AppPreferences.textScale.get() ?: 1f

    /**
     * Setup answer buttons
     * Configures the answer button click listeners
     */
    fun setupAnswerButtons(
        answersBinding: AnswerButtonsBinding,
        resultsView: View,
        exercise: Exercise<*>,
        learnDeck: LearnDeck,
    ) {
        // If in exam mode and the exam is completed or the exercise is read-only, hide buttons
        val exam = learnDeck.exam
        // Buttons are hidden only in exam mode; a read-only exercise outside an exam keeps them.
        if (exam != null && (exam.state.isCompleted || exercise.readOnly)) {
            answersBinding.root.visibility = View.GONE
            resultsView.visibility = View.VISIBLE
            return
        }
        answersBinding.buttonAnswerStart.setOnClickListener {
            viewModel.updateAnswer(false, true)
        }
        answersBinding.buttonAnswerEnd.setOnClickListener {
            // A null result ignores the tap.
            when (answerResult) {
                true -> viewModel.updateAnswer(true, false)
                false -> {
                    // Only outside exam mode do wrong answers skip updateAnswer and use the
                    // counter instead. With no data loaded the tap does nothing.
                    viewModel.dataFlow.value?.response?.deck?.exam ?: run {
                        val question = viewModel.dataFlow.value?.response?.exercise
                            ?: return@setOnClickListener
                        val questionCounter = viewModel.answerCounter

                        // Once the counter has reached the question's index, go to the next question;
                        // otherwise increment the counter and show the wrong answer popup
                        if (question.index != 0 && questionCounter.get() == question.index) {
                            // E.g. index 2 and counter starting at 0: two wrong taps show the
                            // popup, and the third moves on. Index 0 never advances.
                            goToNextQuestion()
                        } else {
                            // The counter must hold a value here, or !! throws.
                            questionCounter.set(questionCounter.get()!! + 1)
                            learnScreen.showPopup(WrongAnswerPopup())
                        }
                        return@setOnClickListener
                    }
                    viewModel.updateAnswer(false, false)
                }

                else -> Unit
            }
        }
    }
}
