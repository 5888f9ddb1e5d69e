/*
 * Shows one exercise whose answers are either chosen from text, image or audio options or typed on
 * the keyboard. The exercise and its deck arrive as JSON in the fragment arguments and are decoded
 * lazily into Data. onViewCreated builds one AnswerItem per option into answerItems, keyed by the
 * option's index, and each tap toggles that item and then decides whether the confirm button is
 * enabled. When answerResult is read, the selected flags are compared index by index with each
 * option's isCorrect, or the typed text is compared with the stored answer after normalization.
 * goToNextQuestion then shows the correct answers in a popup. The answer type in the exercise data
 * decides which container is shown and which branch each method takes.
 */
package com.synoza.ui.learn.tabs.exercises.types

import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.SparseArray
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.forEach
import androidx.core.util.set
import androidx.core.view.doOnLayout
import androidx.core.view.updateLayoutParams
import androidx.core.widget.doAfterTextChanged
import app.util.ViewBinder
import app.util.getColorCompat
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.synoza.App
import com.synoza.R
import app.binding.AnswerButtonsBinding
import com.synoza.databinding.FragmentExercise11Binding
import app.binding.ItemImageBinding
import com.synoza.models.learn.LearnDeck
import com.synoza.models.learn.exercises.Exercise
import com.synoza.models.learn.exercises.Exercise11Data
import com.synoza.utils.extensions.hideKeyboard
import com.synoza.views.AudioView
import com.synoza.views.GlideImageView
import learn.exercises.BaseExerciseTypeFragment
import exercisehelpers.KeyboardVisibilityListener
import learning.ExerciseTitles
import java.util.concurrent.TimeUnit
import app.exercise.popup.CorrectAnswerPopup
import extensions.dpToPx
import app.extensions.trimmedText
import app.extensions.viewBindingFragment
import kotlinx.serialization.Serializable
import texthelpers.normalizeAnswer
import viewhelpers.attachKeyboardListener

class Exercise11Fragment : BaseExerciseTypeFragment(R.layout.fragment_exercise11) {

	companion object {
		private const val ARG_DATA	= "ARG_DATA"
	}

	/**
	 * Resolved through BindingFactory, so a layout that lacks any required child fails with a
	 * NullPointerException on first access.
	 */
	val binding : FragmentExercise11Binding					    by viewBindingFragment(BindingFactory)
	/**
	 * Decoded once, on first access, from the JSON string stored under ARG_DATA.
	 */
	val data : Data                                            by lazy { App.json.decodeFromString(Data.serializer(), arguments?.getString(ARG_DATA) ?: "") }
	/**
	 * Stops question media before grading. Any answer type other than the four handled here yields
	 * null.
	 */
	override val answerResult : Boolean?								get() { exerciseQuestionFragment.stopMedia()
																			return when(data.exercise.content.answer.type) {
																				Exercise11Data.Answer.Type.SELECT_TEXT   -> checkAnswers(data.exercise.content.answer.textAnswers.map { it.isCorrect })
																				Exercise11Data.Answer.Type.SELECT_IMAGE  -> checkAnswers(data.exercise.content.answer.imageAnswers.map { it.isCorrect })
																				Exercise11Data.Answer.Type.SELECT_AUDIO  -> {
																					// Pauses every answer clip before the selections are
																					// graded.
																					answerItems.forEach { _, item ->
																						if(item is AnswerItem.AudioAnswerItem) {
																							item.binding.run {
																								(primaryView as AudioView).pause()
																							}
																						}
																					}
																					checkAnswers(data.exercise.content.answer.audioAnswers.map { it.isCorrect })
																				}
																				Exercise11Data.Answer.Type.KEYBOARD  -> {
																					hideKeyboard()
																					// Both the typed text and the stored answer go
																					// through normalizeAnswer, so the match is made on
																					// normalized forms, not on the raw strings.
																					normalizeAnswer(binding.editKeyboardAnswer.trimmedText()) == normalizeAnswer(data.exercise.content.answer.keyboardAnswer)
																				}
																				else -> null
																			} }

	/**
	 * Keyed by answer index. In image mode it stays empty until layoutSelectImage has been laid
	 * out.
	 */
	private val answerItems				                                = SparseArray<AnswerItem>()

	/**
	 * Returns true only if every item's selected flag equals the matching isCorrect; an empty list
	 * yields true. Example: correct flags [true, false, true] with selections [true, false, false]
	 * return false at index 2. The list index is used as the SparseArray key, which matches how
	 * the items were stored.
	 */
	fun checkAnswers(answerResults: List<Boolean>): Boolean {
		for((i, correct) in answerResults.withIndex()) {
			val selected = answerItems[i].selected
			if(selected != correct)
				return false
		}
		return true
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

		super.onViewCreated(view, savedInstanceState)

		binding.apply {

			setupAnswerButtons(layoutAnswerButtons, viewExamInterceptor, data.exercise, data.learnDeck)

			when(data.exercise.content.answer.type) {
				Exercise11Data.Answer.Type.KEYBOARD   -> {
					// Only keyboard mode listens for keyboard visibility, and the listener is
					// attached to the answer-button root.
					attachKeyboardListener(layoutAnswerButtons.root as ConstraintLayout, KeyboardVisibilityListener(this@Exercise11Fragment))
				}
				else -> {}
			}

			textTitle.text = ExerciseTitles.format(requireContext(), data.exercise)

			deckProgressExerciseFragment.setData(data.learnDeck, data.exercise)
			exerciseQuestionFragment.setQuestion(data.exercise.content.question, data.exercise.content.questionDetails)

			(layoutAnswerButtons.primaryView as MaterialButton).apply {
				// The confirm button starts disabled; updateConfirmButton, or the text watcher in
				// keyboard mode, enables it once an answer exists.
				isEnabled = false
			}

			when(data.exercise.content.answer.type) {

				Exercise11Data.Answer.Type.SELECT_TEXT   -> {

					layoutSelectText.visibility = View.VISIBLE

					// Each option becomes a button in layoutSelectText. Its index i is captured so
					// that the click toggles the matching entry in answerItems.
					data.exercise.content.answer.textAnswers.forEachIndexed { i, answer ->

						val itemView = layoutInflater.inflate(R.layout.item_exercise11_select_text, layoutSelectText, false)
						layoutSelectText.addView(itemView)

						val binding = ItemImageBinding(itemView as MaterialButton).apply {
							(root as MaterialButton).text = answer.text
							root.setOnClickListener {
								updateConfirmButton(i)
							}
						}

						answerItems[i] = AnswerItem.TextAnswerItem(binding)
					}
				}

				Exercise11Data.Answer.Type.SELECT_IMAGE  -> {

					layoutSelectImage.visibility = View.VISIBLE

					// Tile size depends on the container's measured width, so the image items are
					// created only after layout.
					layoutSelectImage.doOnLayout {

						val padding = this@Exercise11Fragment.dpToPx(60)

						// Example: a 1000 px wide container with 60 dp of padding, which is 180 px
						// at density 3, gives (1000 - 180) / 2 = 410 px square tiles.
						val imageWidth = (binding.layoutSelectImage.width - padding) / 2

						data.exercise.content.answer.imageAnswers.forEachIndexed { i, answer ->
							answerItems[i] = AnswerItem.ImageAnswerItem.create(layoutInflater, binding.layoutSelectImage, answer, imageWidth) {
								updateConfirmButton(i)
							}
						}
					}
				}

				Exercise11Data.Answer.Type.SELECT_AUDIO  -> {

					layoutSelectAudio.visibility = View.VISIBLE

					data.exercise.content.answer.audioAnswers.forEachIndexed { i, answer ->

						val itemView = layoutInflater.inflate(R.layout.item_exercise11_select_audio, layoutSelectAudio, false)
						layoutSelectAudio.addView(itemView)

						// Audio items reuse AnswerButtonsBinding, with the AudioView as
						// primaryView and the checkbox as secondaryView.
						val audioView = ViewBinder.findChildViewById(itemView, R.id.audioView) as AudioView?
							?: throw NullPointerException("Missing required view with ID: " + itemView.resources.getResourceName(R.id.audioView))
						val checkBox = ViewBinder.findChildViewById(itemView, R.id.checkBox) as MaterialCheckBox?
							?: throw NullPointerException("Missing required view with ID: " + itemView.resources.getResourceName(R.id.checkBox))

						val binding = AnswerButtonsBinding(itemView as LinearLayout, audioView, checkBox).apply {
							// Only a click on the checkbox changes the selection; taps on the
							// audio view do not.
							secondaryView.setOnClickListener {
								updateConfirmButton(i)
							}
							(primaryView as AudioView).bind(viewLifecycleOwner.lifecycle, answer.audio)
						}

						answerItems[i] = AnswerItem.AudioAnswerItem(binding)
					}
				}

				Exercise11Data.Answer.Type.KEYBOARD  -> {
					editKeyboardAnswer.visibility = View.VISIBLE
					// The confirm button is only usable once something has been typed
					editKeyboardAnswer.doAfterTextChanged { text ->
						(binding.layoutAnswerButtons.primaryView as MaterialButton).isEnabled = !text.isNullOrBlank()
					}
				}

				else -> {}
			}

			// Applies the current text scale once, so the initial text sizes match later scale
			// changes.
			onTextScaleChanged(textScale)

			// Ends the postponement begun in onCreateView once the views are built. In image mode
			// the tiles may still be added later, after layout.
			startPostponedEnterTransition()
		}
	}

	/**
	 * scale multiplies the base text sizes. For example, a 40 px title at scale = 1.5 becomes 60 px.
	 * Image and audio modes have no answer text to resize.
	 */
	override fun onTextScaleChanged(scale: Float) {

		binding.textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize * scale)

		when(data.exercise.content.answer.type) {
			Exercise11Data.Answer.Type.SELECT_TEXT   -> {
				answerItems.forEach { _, item ->
					if(item is AnswerItem.TextAnswerItem) {
						(item.binding.root as MaterialButton).setTextSize(TypedValue.COMPLEX_UNIT_PX, answerTextSize * scale)
					}
				}
			}

			Exercise11Data.Answer.Type.KEYBOARD   -> {
				binding.editKeyboardAnswer.setTextSize(TypedValue.COMPLEX_UNIT_PX, answerTextSize * scale)
			}

			else -> {}
		}
	}

	/**
	 * Toggles the tapped item, then enables confirm if at least one item is selected and disables
	 * it when none are. The ?. skips an index that has no stored item.
	 */
	private fun updateConfirmButton(index: Int) {

		answerItems[index]?.toggle()

		(binding.layoutAnswerButtons.primaryView as MaterialButton).apply {

			var enabled = false

			// Iterates by position with valueAt, because SparseArray keys need not run
			// contiguously from 0.
			for (i in 0 until answerItems.size()) {
				if(answerItems.valueAt(i).selected) {

					enabled = true
					break
				}
			}

			isEnabled = enabled
		}
	}

	/**
	 * Shows the correct answer for the current mode in a popup; confirming it moves the view model
	 * to the next exercise, with both flags false.
	 */
	override fun goToNextQuestion() {
		val answer = data.exercise.content.answer

		when(answer.type) {
			// Correct text answers are joined one per line. Example: correct texts a and c become
			// the two-line string a\nc.
			Exercise11Data.Answer.Type.SELECT_TEXT   -> {
				learnScreen.showPopup(
					CorrectAnswerPopup(
						answerText = answer.textAnswers.filter { it.isCorrect }.joinToString("\n", transform = TextAnswerSelector),
						onConfirm = { viewModel.moveToNextExercise(false, false) }
					)
				)
			}
			Exercise11Data.Answer.Type.SELECT_IMAGE  -> {
				learnScreen.showPopup(
					CorrectAnswerPopup(
						images = answer.imageAnswers.filter { it.isCorrect }.map { it.image },
						onConfirm = { viewModel.moveToNextExercise(false, false) }
					)
				)
			}
			Exercise11Data.Answer.Type.SELECT_AUDIO  -> {
				learnScreen.showPopup(
					CorrectAnswerPopup(
						audios = answer.audioAnswers.filter { it.isCorrect }.map { it.audio },
						onConfirm = { viewModel.moveToNextExercise(false, false) }
					)
				)
			}
			Exercise11Data.Answer.Type.KEYBOARD  -> {
				learnScreen.showPopup(
					CorrectAnswerPopup(
						answerText = answer.keyboardAnswer,
						onConfirm = { viewModel.moveToNextExercise(false, false) }
					)
				)
			}
			else -> {}
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		// Holds the enter transition for up to 500 ms, or until onViewCreated calls
		// startPostponedEnterTransition.
		postponeEnterTransition(500L, TimeUnit.MILLISECONDS)
		return super.onCreateView(inflater, container, savedInstanceState)
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
	}

	/**
	 * The serialized form of the ARG_DATA argument, which the lazy data property decodes.
	 */
	@Serializable
	data class Data(
		val exercise			: Exercise<Exercise11Data>,
		val learnDeck			: LearnDeck,
	)

	/**
	 * Holds one option's selection state; each subclass updates its own view when toggled.
	 */
	private sealed class AnswerItem {

		/**
		 * Starts unselected and changes only through toggle; checkAnswers compares it with
		 * isCorrect.
		 */
		var selected		= false

		abstract fun toggle()

		class ImageAnswerItem(
			val binding		: AnswerButtonsBinding
		) : AnswerItem() {

			companion object {
				/**
				 * Inflates one tile, adds it to parent, makes it an imageWidth-by-imageWidth
				 * square and starts loading the image URL. The caller still has to store the
				 * returned item.
				 */
				fun create(layoutInflater: LayoutInflater,
						   parent: ViewGroup,
						   imageAnswer: Exercise11Data.Answer.ImageAnswer,
						   imageWidth: Int,
						   onClick: () -> Unit): ImageAnswerItem {

					val view = layoutInflater.inflate(R.layout.item_exercise11_select_image, parent, false)
					parent.addView(view)

					val image = ViewBinder.findChildViewById(view, R.id.image) as GlideImageView?
						?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.image))
					val viewStroke = ViewBinder.findChildViewById(view, R.id.viewStroke)
						?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.viewStroke))

					return ImageAnswerItem(
						AnswerButtonsBinding(view as FrameLayout, image, viewStroke).apply {

							// The stroke overlay starts out invisible; toggle fades its alpha
							// between 0 and 255.
							secondaryView.background.alpha = 0

							root.updateLayoutParams<ViewGroup.LayoutParams> {
								width = imageWidth
								height = imageWidth
							}

							root.setOnClickListener {
								onClick()
							}

							(primaryView as GlideImageView).load(imageAnswer.image.url, null)
						}
					)
				}
			}

			override fun toggle() {
				selected = !selected

				// Starts from the overlay's current alpha rather than a fixed value. Example:
				// toggling off at alpha 128 animates 128 to 0 over 300 ms.
				ValueAnimator.ofInt(binding.secondaryView.background.alpha, if(selected) 255 else 0).apply {
					addUpdateListener { valueAnimator ->
						val animatedValue = valueAnimator.animatedValue as Int
						binding.secondaryView.background.alpha = animatedValue
					}
					duration = 300
				}.start()
			}
		}

		class TextAnswerItem(
			val binding		: ItemImageBinding
		): AnswerItem() {
			override fun toggle() {
				selected = !selected

				val context = binding.root.context
				val colorOn = context.getColorCompat(R.color.md_grey_500)
				val alpha = if(selected) 0xFF else 0x00
				require(alpha in 0..0xFF)

				val button = binding.root as MaterialButton
				// The target keeps the RGB of md_grey_500 and replaces its alpha byte. alpha shl
				// 24 puts 0xFF or 0x00 in the top byte, so the stroke fades between opaque grey
				// and fully transparent, starting from its current color.
				ValueAnimator.ofArgb(button.strokeColor!!.defaultColor, colorOn and 0x00FFFFFF or (alpha shl 24)).apply {
					addUpdateListener { animator -> button.strokeColor = ColorStateList.valueOf(animator.animatedValue as Int) }
					duration = 300
				}.start()
			}

		}

		class AudioAnswerItem(
			val binding		: AnswerButtonsBinding
		): AnswerItem() {
			/**
			 * The checkbox is set from selected rather than flipped separately, so the view and
			 * the flag stay equal.
			 */
			override fun toggle() {
				selected = !selected
				(binding.secondaryView as MaterialCheckBox).isChecked = selected
			}
		}
	}
}
