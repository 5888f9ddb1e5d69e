/*
 * Builds the FragmentHomeworkEditBinding for the homework edit screen from its inflated root view
 * by looking up each required child by id. Each lookup goes through ViewBindings.findChildViewById
 * and throws a NullPointerException naming the missing view's resource, so a layout lacking any of
 * them fails when the binding is made rather than on first use. The nested answer buttons layout
 * gets its own AnswerButtonsBinding, and all views are then passed positionally to the binding
 * constructor. HomeworkEditFragment reaches it through its view binding delegate.
 */
package com.synoza.ui.homework

import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import androidx.viewbinding.ViewBindings
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.synoza.R
import app.binding.AnswerButtonsBinding
import com.synoza.databinding.FragmentHomeworkEditBinding
import com.synoza.views.ArabicTextView
import com.synoza.views.AudioView
import com.synoza.views.GlideImageView

/**
 * Declared as a function from View to binding so it can be handed to the fragment's binding
 * delegate as a plain factory.
 */
object ViewBindingFactory : (View) -> FragmentHomeworkEditBinding {

  /**
   * Every lookup below searches the root's children; the root itself must be a LinearLayout, as
   * the final cast requires.
   */
  override fun invoke(rootView: View): FragmentHomeworkEditBinding {
    val audioCommentViewId = R.id.audioCommentView
    // Teacher's audio comment player, bound by setData when the homework has one.
    val audioCommentView = ViewBindings.findChildViewById<AudioView>(rootView, audioCommentViewId)
        ?: run {
          val resourceName = rootView.resources.getResourceName(audioCommentViewId)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val audioViewId = R.id.audioView
    // Player for the teacher's other audio file, bound by setData when present.
    val audioView = ViewBindings.findChildViewById<AudioView>(rootView, audioViewId)
        ?: run {
          val resourceName = rootView.resources.getResourceName(audioViewId)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val backgroundRecordButtonId = R.id.backgroundRecordButton
    // Tinted by updateVisibility with the record state's colour, animated between states.
    val backgroundRecordButton = ViewBindings.findChildViewById<View>(rootView, backgroundRecordButtonId)
        ?: run {
          val resourceName = rootView.resources.getResourceName(backgroundRecordButtonId)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val barrierId = R.id.barrier
    // Looked up like the other views because the binding constructor requires it.
    val barrier = ViewBindings.findChildViewById<Barrier>(rootView, barrierId)
        ?: run {
          val resourceName = rootView.resources.getResourceName(barrierId)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val buttonDeleteId = R.id.buttonDelete
    // Clears the recording; shown only while the answer is editable.
    val buttonDelete = ViewBindings.findChildViewById<ImageView>(rootView, buttonDeleteId)
        ?: run {
          val resourceName = rootView.resources.getResourceName(buttonDeleteId)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val buttonRecordId = R.id.buttonRecord
    // Takes clicks for the whole record control; the fragment routes them to onRecordClick.
    val buttonRecord = ViewBindings.findChildViewById<FrameLayout>(rootView, buttonRecordId)
        ?: run {
          val resourceName = rootView.resources.getResourceName(buttonRecordId)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val deckProgressExerciseFragmentId = R.id.deckProgressExerciseFragment
    // Container of the deck progress child fragment; hidden when the parent is not an
    // Exercise7Fragment.
    val deckProgressExerciseFragment = ViewBindings.findChildViewById<FragmentContainerView>(rootView, deckProgressExerciseFragmentId)
        ?: run {
          val resourceName = rootView.resources.getResourceName(deckProgressExerciseFragmentId)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val editMessageId = R.id.editMessage
    // Message input whose text changes drive textEdited and canSend.
    val editMessage = ViewBindings.findChildViewById<EditText>(rootView, editMessageId)
        ?: run {
          val resourceName = rootView.resources.getResourceName(editMessageId)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val exerciseQuestionFragmentId = R.id.exerciseQuestionFragment
    // Container of the question child fragment that setData fills.
    val exerciseQuestionFragment = ViewBindings.findChildViewById<FragmentContainerView>(rootView, exerciseQuestionFragmentId)
        ?: run {
          val resourceName = rootView.resources.getResourceName(exerciseQuestionFragmentId)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val flowPhotosId = R.id.flowPhotos
    // Flow helper that lays out photo tiles; the fragment adds each tile to it by id as well as to
    // layoutPhotos.
    val flowPhotos = ViewBindings.findChildViewById<Flow>(rootView, flowPhotosId)
        ?: run {
          val resourceName = rootView.resources.getResourceName(flowPhotosId)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val imageId = R.id.image
    // Shows the teacher's image when the homework has one.
    val image = ViewBindings.findChildViewById<GlideImageView>(rootView, imageId)
        ?: run {
          val resourceName = rootView.resources.getResourceName(imageId)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val imageAddSelectPhotoId = R.id.imageAddSelectPhoto
    // Four add buttons in all, for camera and gallery; all are disabled together at the photo
    // limit.
    val imageAddSelectPhoto = ViewBindings.findChildViewById<ImageView>(rootView, imageAddSelectPhotoId)
        ?: run {
          val resourceName = rootView.resources.getResourceName(imageAddSelectPhotoId)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val imageAddTakePhotoId = R.id.imageAddTakePhoto
    val imageAddTakePhoto = ViewBindings.findChildViewById<ImageView>(rootView, imageAddTakePhotoId)
        ?: run {
          val resourceName = rootView.resources.getResourceName(imageAddTakePhotoId)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val imageRecordButtonFirstId = R.id.imageRecordButtonFirst
    // First of the two record icons that cross-fade when the record state changes.
    val imageRecordButtonFirst = ViewBindings.findChildViewById<ImageView>(rootView, imageRecordButtonFirstId)
        ?: run {
          val resourceName = rootView.resources.getResourceName(imageRecordButtonFirstId)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val imageRecordButtonSecondId = R.id.imageRecordButtonSecond
    // Second record icon, given the next state's image while hidden.
    val imageRecordButtonSecond = ViewBindings.findChildViewById<ImageView>(rootView, imageRecordButtonSecondId)
        ?: run {
          val resourceName = rootView.resources.getResourceName(imageRecordButtonSecondId)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val imageSelectPhotoId = R.id.imageSelectPhoto
    val imageSelectPhoto = ViewBindings.findChildViewById<ImageView>(rootView, imageSelectPhotoId)
        ?: run {
          val resourceName = rootView.resources.getResourceName(imageSelectPhotoId)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val imageTakePhotoId = R.id.imageTakePhoto
    val imageTakePhoto = ViewBindings.findChildViewById<ImageView>(rootView, imageTakePhotoId)
        ?: run {
          val resourceName = rootView.resources.getResourceName(imageTakePhotoId)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val layoutAnswerButtonsId = R.id.layoutAnswerButtons
    // Found as a plain View because it is an included layout; it is bound separately just below.
    val layoutAnswerButtons = ViewBindings.findChildViewById<View>(rootView, layoutAnswerButtonsId)
        ?: run {
          val resourceName = rootView.resources.getResourceName(layoutAnswerButtonsId)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    // Gives access to the start and end answer buttons inside the included layout, passed to the
    // binding in place of the raw view.
    val answerButtons = AnswerButtonsBinding.bind(layoutAnswerButtons)

    val layoutAudioId = R.id.layoutAudio
    // Audio recording area, shown only for audio answers.
    val layoutAudio = ViewBindings.findChildViewById<ConstraintLayout>(rootView, layoutAudioId)
        ?: run {
          val resourceName = rootView.resources.getResourceName(layoutAudioId)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val layoutEditMessageId = R.id.layoutEditMessage
    // Wraps the message input; shown for text answers.
    val layoutEditMessage = ViewBindings.findChildViewById<FrameLayout>(rootView, layoutEditMessageId)
        ?: run {
          val resourceName = rootView.resources.getResourceName(layoutEditMessageId)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val layoutMainId = R.id.layoutMain
    // Scene root for the transition when a photo tile is removed.
    val layoutMain = ViewBindings.findChildViewById<ConstraintLayout>(rootView, layoutMainId)
        ?: run {
          val resourceName = rootView.resources.getResourceName(layoutMainId)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val layoutPhotosId = R.id.layoutPhotos
    // Parent of the photo tiles and add buttons; hidden when no photos are shown or allowed.
    val layoutPhotos = ViewBindings.findChildViewById<ConstraintLayout>(rootView, layoutPhotosId)
        ?: run {
          val resourceName = rootView.resources.getResourceName(layoutPhotosId)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val progressAudioId = R.id.progressAudio
    // Ring showing recording or playback progress as a percentage of the limit.
    val progressAudio = ViewBindings.findChildViewById<CircularProgressIndicator>(rootView, progressAudioId)
        ?: run {
          val resourceName = rootView.resources.getResourceName(progressAudioId)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val qrCodeButtonImageId = R.id.qrCodeButtonImage
    // Opens the code scanner; shown only when a code is asked for.
    val qrCodeButtonImage = ViewBindings.findChildViewById<ImageView>(rootView, qrCodeButtonImageId)
        ?: run {
          val resourceName = rootView.resources.getResourceName(qrCodeButtonImageId)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val qrCodeInputId = R.id.qrCodeInput
    // Code input; a non-empty value enables sending.
    val qrCodeInput = ViewBindings.findChildViewById<EditText>(rootView, qrCodeInputId)
        ?: run {
          val resourceName = rootView.resources.getResourceName(qrCodeInputId)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val textAudioTimeId = R.id.textAudioTime
    // Elapsed time followed by a slash, updated during recording and playback.
    val textAudioTime = ViewBindings.findChildViewById<TextView>(rootView, textAudioTimeId)
        ?: run {
          val resourceName = rootView.resources.getResourceName(textAudioTimeId)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val textAudioTimeLimitId = R.id.textAudioTimeLimit
    // Shows the limit when idle and the recorded length once a recording exists.
    val textAudioTimeLimit = ViewBindings.findChildViewById<TextView>(rootView, textAudioTimeLimitId)
        ?: run {
          val resourceName = rootView.resources.getResourceName(textAudioTimeLimitId)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val textStatusId = R.id.textStatus
    // Status title, with a by-code suffix when the homework was approved by code.
    val textStatus = ViewBindings.findChildViewById<TextView>(rootView, textStatusId)
        ?: run {
          val resourceName = rootView.resources.getResourceName(textStatusId)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val textStatusDateId = R.id.textStatusDate
    // Homework date in day, month, year order, coloured by status.
    val textStatusDate = ViewBindings.findChildViewById<TextView>(rootView, textStatusDateId)
        ?: run {
          val resourceName = rootView.resources.getResourceName(textStatusDateId)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val textTeacherCommentId = R.id.textTeacherComment
    // Teacher comment, whose size follows the text scale preference.
    val textTeacherComment = ViewBindings.findChildViewById<ArabicTextView>(rootView, textTeacherCommentId)
        ?: run {
          val resourceName = rootView.resources.getResourceName(textTeacherCommentId)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val textTitleId = R.id.textTitle
    // Exercise title, hidden outside an Exercise7Fragment.
    val textTitle = ViewBindings.findChildViewById<ArabicTextView>(rootView, textTitleId)
        ?: run {
          val resourceName = rootView.resources.getResourceName(textTitleId)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val textTitlePhotosId = R.id.textTitlePhotos
    // Photos heading, hidden when a code is asked for and for one application id.
    val textTitlePhotos = ViewBindings.findChildViewById<TextView>(rootView, textTitlePhotosId)
        ?: run {
          val resourceName = rootView.resources.getResourceName(textTitlePhotosId)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val viewExamInterceptorId = R.id.viewExamInterceptor
    // Shown in place of the answer buttons during an exam.
    val viewExamInterceptor = ViewBindings.findChildViewById<View>(rootView, viewExamInterceptorId)
        ?: run {
          val resourceName = rootView.resources.getResourceName(viewExamInterceptorId)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val webViewId = R.id.webView
    // Renders the teacher's html for reviewed text answers.
    val webView = ViewBindings.findChildViewById<WebView>(rootView, webViewId)
        ?: run {
          val resourceName = rootView.resources.getResourceName(webViewId)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    // Arguments are positional, so their order must match the binding constructor's parameter
    // order exactly; the cast throws ClassCastException if the root is not a LinearLayout.
    return FragmentHomeworkEditBinding(
      rootView as LinearLayout,
      audioCommentView,
      audioView,
      backgroundRecordButton,
      barrier,
      buttonDelete,
      buttonRecord,
      deckProgressExerciseFragment,
      editMessage,
      exerciseQuestionFragment,
      flowPhotos,
      image,
      imageAddSelectPhoto,
      imageAddTakePhoto,
      imageRecordButtonFirst,
      imageRecordButtonSecond,
      imageSelectPhoto,
      imageTakePhoto,
      answerButtons,
      layoutAudio,
      layoutEditMessage,
      layoutMain,
      layoutPhotos,
      progressAudio,
      qrCodeButtonImage,
      qrCodeInput,
      textAudioTime,
      textAudioTimeLimit,
      textStatus,
      textStatusDate,
      textTeacherComment,
      textTitle,
      textTitlePhotos,
      viewExamInterceptor,
      webView
    )
  }
}

/** Java's String.concat, which the lookups above use for their message. */
private fun String.concat(other: String): String = this + other
