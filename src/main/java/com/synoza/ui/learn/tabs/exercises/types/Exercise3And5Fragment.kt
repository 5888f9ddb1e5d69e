/*
 * Shows a sentence-building exercise. The exercise and its deck arrive as JSON in the arguments
 * and are decoded lazily into Data. onViewCreated fills the title, deck progress and question,
 * then gives the exercise view an empty answer row, the shuffled answer words and an alignment
 * chosen from the answer text's characters. answerResult joins the words the user placed and
 * compares them with the answer text. goToNextQuestion shows the correct answer in a popup, and
 * confirming it moves the shared view model on.
 */
package com.synoza.ui.learn.tabs.exercises.types

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import app.binding.Exercise3And5Binding
import app.exercise.popup.CorrectAnswerPopup
import app.extensions.viewBindingFragment
import com.synoza.App
import com.synoza.R
import com.synoza.models.learn.LearnDeck
import com.synoza.models.learn.exercises.Exercise
import com.synoza.models.learn.exercises.Exercise3And5Data
import com.synoza.ui.learn.tabs.exercises.types.views.Exercise3And5View
import kotlinx.serialization.Serializable
import learn.exercises.BaseExerciseTypeFragment
import learn.exercises.TabExercisesFragment
import learning.ExerciseTitles

/**
 * Sentence building (types 3 and 5): the words are tapped into the answer row in order.
 */
class Exercise3And5Fragment : BaseExerciseTypeFragment(R.layout.fragment_exercise3and5) {

    /**
     * The argument payload, stored as JSON under TabExercisesFragment.ARG_DATA; its fields must
     * match what is encoded there.
     */
    @Serializable
    data class Data(
        val exercise: Exercise<Exercise3And5Data>,
        val learnDeck: LearnDeck,
    )

    private val binding by viewBindingFragment(Exercise3And5Binding::bind)

    private val data by lazy {
        /**
         * Throws if the argument is absent (the !!) or is not valid JSON for Data; being lazy, it
         * is decoded once, on first use.
         */
        App.json.decodeFromString(Data.serializer(), requireArguments().getString(TabExercisesFragment.ARG_DATA)!!)
    }

    /** Right when the answer row holds the sentence's words in order. */
    override val answerResult: Boolean
        get() {
            // Reading the result also stops any playing question media.
            exerciseQuestionFragment.stopMedia()
            return binding.exerciseView.answerWords.joinToString(" ") == data.exercise.content.answer.text
        }

    override fun goToNextQuestion() {
        // Confirming the popup moves to the next exercise with both flags false.
        learnScreen.showPopup(
            CorrectAnswerPopup(
                answerText = data.exercise.content.answer.text,
                onConfirm = { viewModel.moveToNextExercise(false, false) }
            )
        )
    }

    /**
     * Scales from the base sizes, not the current ones, so repeated calls never compound: a base
     * of 20 px at scale 1.5 gives 30 px every time.
     */
    override fun onTextScaleChanged(scale: Float) {
        binding.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize * scale)
        binding.exerciseView.textSize = answerTextSize * scale
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val content = data.exercise.content
        setupAnswerButtons(binding.answerButtons, binding.interceptor, data.exercise, data.learnDeck)
        binding.titleText.text = ExerciseTitles.format(requireContext(), data.exercise)
        deckProgressExerciseFragment.setData(data.learnDeck, data.exercise)
        exerciseQuestionFragment.setQuestion(content.question, content.appendix)
        // Arabic sentences are built from the right.
        val alignment = if (arabic.containsMatchIn(content.answer.text)) Exercise3And5View.Alignment.RIGHT
        else Exercise3And5View.Alignment.LEFT
        // The answer row starts with no placed words, and the words are shuffled again each time
        // the view is created, so a recreated view shows a new order; the string is shown while
        // the row is empty.
        binding.exerciseView.setWords(alignment, true, getString(R.string.exercise3_empty_answer),
            emptyList(), content.answer.words.shuffled())
        // Applies the current scale once, since the views were just created at their default
        // sizes.
        onTextScaleChanged(textScale)
    }

    private companion object {
        /**
         * Matches any single character in this range; one such character anywhere in the answer
         * text is enough to choose RIGHT.
         */
        val arabic = Regex("[\\u0621-\\u064A]")
    }
}
