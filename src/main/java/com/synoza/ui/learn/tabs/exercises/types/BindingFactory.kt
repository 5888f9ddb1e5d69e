/*
 * Turns an inflated exercise layout into a FragmentExercise11Binding by looking up each required
 * child view by ID and casting it to its expected type. As a function object it can be passed
 * straight to anything that takes a (View) -> binding factory, such as the fragment's
 * viewBindingFragment delegate. A child that cannot be found stops the binding with a
 * NullPointerException that names the missing resource.
 */
package com.synoza.ui.learn.tabs.exercises.types

import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.FragmentContainerView
import app.util.ViewBinder
import com.google.android.flexbox.FlexboxLayout
import com.synoza.R
import app.binding.AnswerButtonsBinding
import com.synoza.databinding.FragmentExercise11Binding
import com.synoza.views.ArabicTextView

object BindingFactory : (View) -> FragmentExercise11Binding {

	/**
	 * The root itself must be a LinearLayout. The arguments are positional, so their order must
	 * match the binding constructor's parameters; reordering them would put views into the wrong
	 * slots or fail the casts.
	 */
	override fun invoke(view: View) = FragmentExercise11Binding(
		view as LinearLayout,
		ViewBinder.findChildViewById(view, R.id.deckProgressExerciseFragment) as FragmentContainerView?			    ?: throw missingView(view, R.id.deckProgressExerciseFragment),
		ViewBinder.findChildViewById(view, R.id.editKeyboardAnswer) as EditText?						?: throw missingView(view, R.id.editKeyboardAnswer),
		ViewBinder.findChildViewById(view, R.id.exerciseQuestionFragment) as FragmentContainerView?                 ?: throw missingView(view, R.id.exerciseQuestionFragment),
		AnswerButtonsBinding.bind(ViewBinder.findChildViewById(view, R.id.layoutAnswerButtons)                 ?: throw missingView(view, R.id.layoutAnswerButtons)),
		ViewBinder.findChildViewById(view, R.id.layoutSelectAnswers) as FrameLayout?                      ?: throw missingView(view, R.id.layoutSelectAnswers),
		ViewBinder.findChildViewById(view, R.id.layoutSelectAudio) as LinearLayout?                        ?: throw missingView(view, R.id.layoutSelectAudio),
		ViewBinder.findChildViewById(view, R.id.layoutSelectImage) as FlexboxLayout?                        ?: throw missingView(view, R.id.layoutSelectImage),
		ViewBinder.findChildViewById(view, R.id.layoutSelectText) as LinearLayout?                         ?: throw missingView(view, R.id.layoutSelectText),
		ViewBinder.findChildViewById(view, R.id.textTitle) as ArabicTextView?                                ?: throw missingView(view, R.id.textTitle),
		ViewBinder.findChildViewById(view, R.id.viewExamInterceptor)                      ?: throw missingView(view, R.id.viewExamInterceptor)
	)

	/**
	 * Returns the exception rather than throwing it, so each call site reads as throw
	 * missingView(...). getResourceName turns the numeric ID into a readable package:type/name
	 * string for the message.
	 */
	private fun missingView(view: View, id: Int) =
		NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
}
