/*
 * Renders an exercise question's text, image, audio and video, plus an optional theory button,
 * showing each part only when the question has it. setQuestion waits for the view before filling
 * it, stopMedia pauses whichever players are visible, and onViewCreated keeps the question text
 * size in step with the app's text scale preference.
 */
package com.synoza.ui.learn.tabs.exercises

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.synoza.R
import com.synoza.databinding.FragmentExerciseQuestionBinding
import com.synoza.models.learn.exercises.Appendix
import com.synoza.models.learn.exercises.ExerciseDataQuestion
import com.synoza.ui.VideoPlayerNewFragment
import com.synoza.utils.extensions.awaitViewLifecycleOwner
import app.extensions.dimension as getDimensionFloat
import app.extensions.viewBindingFragment
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import listeners.AppendixClickListener
import preferences.AppPreferences
import ui.base.BaseChildFragment

class ExerciseQuestionFragment : BaseChildFragment(R.layout.fragment_exercise_question) {

    private val binding by viewBindingFragment(FragmentExerciseQuestionBinding::bind)

    /**
     * This is the base size in pixels. It is read once on first use, then multiplied by the user's
     * text scale in onViewCreated.
     */
    private val textSize by lazy { getDimensionFloat(R.dimen.exercises_question_text_size) }

    /**
     * Visibility is checked first because setQuestion reveals a player only when the question
     * carries that media. The video fragment is looked up in the child fragment manager, under the
     * same container id where setQuestion added it.
     */
    fun stopMedia() {
        if (binding.audioView.isVisible) {
            binding.audioView.pause()
        }
        if (binding.videoPlayerNewFragment.isVisible) {
            (childFragmentManager.findFragmentById(R.id.videoPlayerNewFragment) as VideoPlayerNewFragment).pausePlayback()
        }
    }

    fun setQuestion(question: ExerciseDataQuestion, appendix: Appendix) {
        launch {
            awaitViewLifecycleOwner()

            // Views are only ever made visible here, never hidden. When the question lacks a part,
            // that view keeps whatever visibility the layout gives it.
            if (question.text.isNotBlank()) {
                binding.text.isVisible = true
                binding.text.text = question.text
            }

            question.image?.let {
                binding.image.isVisible = true
                binding.image.load(it.url, null)
            }

            question.audio?.let {
                binding.audioView.isVisible = true
                binding.audioView.bind(viewLifecycleOwner.lifecycle, it)
            }

            // A blank video string means there is no video. Otherwise a new player fragment is
            // given the video, added into the container and committed, and stopMedia later finds
            // it by that container id.
            if (question.video.isNotBlank()) {
                binding.videoPlayerNewFragment.isVisible = true
                val transaction = childFragmentManager.beginTransaction()
                val fragment = VideoPlayerNewFragment()
                fragment.loadVideo(question.video)
                transaction.add(R.id.videoPlayerNewFragment, fragment)
                transaction.commit()
            }

            // Unlike the media parts, the theory button is set in both branches, so a missing
            // theory hides it.
            if (appendix.theory != null) {
                binding.extraTheoryButton.setOnClickListener(AppendixClickListener(appendix, this@ExerciseQuestionFragment))
                binding.extraTheoryButton.isVisible = true
            } else {
                binding.extraTheoryButton.isVisible = false
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Collection runs while the view lifecycle lasts, so every change of text scale resizes
        // the question text.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            // A null scale falls back to 1 and leaves the base size. For example, a scale of 1.5
            // on a 20px base gives 30px.
            AppPreferences.textScale.asFlow().collect { scale ->
                binding.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * (scale ?: 1f))
            }
        }
    }

    companion object {
        const val defaultIndex = 0
    }
}
