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
 * Builds FragmentHomeworkEditBinding from an inflated fragment_homework_edit root. It is passed to
 * FragmentViewBindingDelegate as the factory.
 */
object ViewBindingFactory : (View) -> FragmentHomeworkEditBinding {

  /**
   * Every listed ID is required. The first one not found among the root's descendants throws a
   * NullPointerException naming that resource.
   */
  override fun invoke(rootView: View): FragmentHomeworkEditBinding {
    // Each lookup's type argument must match the element type in the layout, because the binding
    // fields are typed by it.
    val view_id = R.id.audioCommentView
    val audioCommentView = ViewBindings.findChildViewById<AudioView>(rootView, view_id)
        ?: run {
          val resourceName = rootView.resources.getResourceName(view_id)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val view_id_1 = R.id.audioView
    val audioView = ViewBindings.findChildViewById<AudioView>(rootView, view_id_1)
        ?: run {
          val resourceName = rootView.resources.getResourceName(view_id_1)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val view_id_2 = R.id.backgroundRecordButton
    val backgroundRecordButton = ViewBindings.findChildViewById<View>(rootView, view_id_2)
        ?: run {
          val resourceName = rootView.resources.getResourceName(view_id_2)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    // Helpers such as Barrier and Flow are views with IDs, so they are looked up like any other
    // child.
    val view_id_3 = R.id.barrier
    val barrier = ViewBindings.findChildViewById<Barrier>(rootView, view_id_3)
        ?: run {
          val resourceName = rootView.resources.getResourceName(view_id_3)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val view_id_4 = R.id.buttonDelete
    val buttonDelete = ViewBindings.findChildViewById<ImageView>(rootView, view_id_4)
        ?: run {
          val resourceName = rootView.resources.getResourceName(view_id_4)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    // buttonRecord receives the click that starts recording.
    val view_id_5 = R.id.buttonRecord
    val buttonRecord = ViewBindings.findChildViewById<FrameLayout>(rootView, view_id_5)
        ?: run {
          val resourceName = rootView.resources.getResourceName(view_id_5)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    // Holds DeckProgressExerciseFragment, which the fragment looks up by this ID. The container is
    // hidden outside Exercise7Fragment.
    val view_id_6 = R.id.deckProgressExerciseFragment
    val deckProgressExerciseFragment = ViewBindings.findChildViewById<FragmentContainerView>(rootView, view_id_6)
        ?: run {
          val resourceName = rootView.resources.getResourceName(view_id_6)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val view_id_7 = R.id.editMessage
    val editMessage = ViewBindings.findChildViewById<EditText>(rootView, view_id_7)
        ?: run {
          val resourceName = rootView.resources.getResourceName(view_id_7)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val view_id_8 = R.id.exerciseQuestionFragment
    val exerciseQuestionFragment = ViewBindings.findChildViewById<FragmentContainerView>(rootView, view_id_8)
        ?: run {
          val resourceName = rootView.resources.getResourceName(view_id_8)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    // The fragment adds and removes photo views here as well as in layoutPhotos, so both need to
    // be present.
    val view_id_9 = R.id.flowPhotos
    val flowPhotos = ViewBindings.findChildViewById<Flow>(rootView, view_id_9)
        ?: run {
          val resourceName = rootView.resources.getResourceName(view_id_9)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val view_id_10 = R.id.image
    val image = ViewBindings.findChildViewById<GlideImageView>(rootView, view_id_10)
        ?: run {
          val resourceName = rootView.resources.getResourceName(view_id_10)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val view_id_11 = R.id.imageAddSelectPhoto
    val imageAddSelectPhoto = ViewBindings.findChildViewById<ImageView>(rootView, view_id_11)
        ?: run {
          val resourceName = rootView.resources.getResourceName(view_id_11)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val view_id_12 = R.id.imageAddTakePhoto
    val imageAddTakePhoto = ViewBindings.findChildViewById<ImageView>(rootView, view_id_12)
        ?: run {
          val resourceName = rootView.resources.getResourceName(view_id_12)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    // The first and second record buttons alternate: one shows the current state while the other
    // fades in with the next icon.
    val view_id_13 = R.id.imageRecordButtonFirst
    val imageRecordButtonFirst = ViewBindings.findChildViewById<ImageView>(rootView, view_id_13)
        ?: run {
          val resourceName = rootView.resources.getResourceName(view_id_13)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val view_id_14 = R.id.imageRecordButtonSecond
    val imageRecordButtonSecond = ViewBindings.findChildViewById<ImageView>(rootView, view_id_14)
        ?: run {
          val resourceName = rootView.resources.getResourceName(view_id_14)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val view_id_15 = R.id.imageSelectPhoto
    val imageSelectPhoto = ViewBindings.findChildViewById<ImageView>(rootView, view_id_15)
        ?: run {
          val resourceName = rootView.resources.getResourceName(view_id_15)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val view_id_16 = R.id.imageTakePhoto
    val imageTakePhoto = ViewBindings.findChildViewById<ImageView>(rootView, view_id_16)
        ?: run {
          val resourceName = rootView.resources.getResourceName(view_id_16)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    // An included layout: only its root is found here, and its children are bound separately.
    val view_id_17 = R.id.layoutAnswerButtons
    val layoutAnswerButtons = ViewBindings.findChildViewById<View>(rootView, view_id_17)
        ?: run {
          val resourceName = rootView.resources.getResourceName(view_id_17)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    // AnswerButtonsBinding.bind resolves the start and end answer buttons inside the included
    // root.
    val answerButtons = AnswerButtonsBinding.bind(layoutAnswerButtons)

    val view_id_18 = R.id.layoutAudio
    val layoutAudio = ViewBindings.findChildViewById<ConstraintLayout>(rootView, view_id_18)
        ?: run {
          val resourceName = rootView.resources.getResourceName(view_id_18)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val view_id_19 = R.id.layoutEditMessage
    val layoutEditMessage = ViewBindings.findChildViewById<FrameLayout>(rootView, view_id_19)
        ?: run {
          val resourceName = rootView.resources.getResourceName(view_id_19)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    // layoutMain is the scene root for the transition that animates photo removal.
    val view_id_20 = R.id.layoutMain
    val layoutMain = ViewBindings.findChildViewById<ConstraintLayout>(rootView, view_id_20)
        ?: run {
          val resourceName = rootView.resources.getResourceName(view_id_20)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val view_id_21 = R.id.layoutPhotos
    val layoutPhotos = ViewBindings.findChildViewById<ConstraintLayout>(rootView, view_id_21)
        ?: run {
          val resourceName = rootView.resources.getResourceName(view_id_21)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    // The record and playback progress ring, whose values run from 0 to 100.
    val view_id_22 = R.id.progressAudio
    val progressAudio = ViewBindings.findChildViewById<CircularProgressIndicator>(rootView, view_id_22)
        ?: run {
          val resourceName = rootView.resources.getResourceName(view_id_22)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val view_id_23 = R.id.qrCodeButtonImage
    val qrCodeButtonImage = ViewBindings.findChildViewById<ImageView>(rootView, view_id_23)
        ?: run {
          val resourceName = rootView.resources.getResourceName(view_id_23)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val view_id_24 = R.id.qrCodeInput
    val qrCodeInput = ViewBindings.findChildViewById<EditText>(rootView, view_id_24)
        ?: run {
          val resourceName = rootView.resources.getResourceName(view_id_24)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val view_id_25 = R.id.textAudioTime
    val textAudioTime = ViewBindings.findChildViewById<TextView>(rootView, view_id_25)
        ?: run {
          val resourceName = rootView.resources.getResourceName(view_id_25)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val view_id_26 = R.id.textAudioTimeLimit
    val textAudioTimeLimit = ViewBindings.findChildViewById<TextView>(rootView, view_id_26)
        ?: run {
          val resourceName = rootView.resources.getResourceName(view_id_26)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val view_id_27 = R.id.textStatus
    val textStatus = ViewBindings.findChildViewById<TextView>(rootView, view_id_27)
        ?: run {
          val resourceName = rootView.resources.getResourceName(view_id_27)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val view_id_28 = R.id.textStatusDate
    val textStatusDate = ViewBindings.findChildViewById<TextView>(rootView, view_id_28)
        ?: run {
          val resourceName = rootView.resources.getResourceName(view_id_28)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val view_id_29 = R.id.textTeacherComment
    val textTeacherComment = ViewBindings.findChildViewById<ArabicTextView>(rootView, view_id_29)
        ?: run {
          val resourceName = rootView.resources.getResourceName(view_id_29)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val view_id_30 = R.id.textTitle
    val textTitle = ViewBindings.findChildViewById<ArabicTextView>(rootView, view_id_30)
        ?: run {
          val resourceName = rootView.resources.getResourceName(view_id_30)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    val view_id_31 = R.id.textTitlePhotos
    val textTitlePhotos = ViewBindings.findChildViewById<TextView>(rootView, view_id_31)
        ?: run {
          val resourceName = rootView.resources.getResourceName(view_id_31)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    // Shown during exams in place of the answer buttons.
    val view_id_32 = R.id.viewExamInterceptor
    val viewExamInterceptor = ViewBindings.findChildViewById<View>(rootView, view_id_32)
        ?: run {
          val resourceName = rootView.resources.getResourceName(view_id_32)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    // Shows the teacher's HTML for approved or not-approved answers.
    val view_id_33 = R.id.webView
    val webView = ViewBindings.findChildViewById<WebView>(rootView, view_id_33)
        ?: run {
          val resourceName = rootView.resources.getResourceName(view_id_33)
          throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

    // The root must be a LinearLayout, or the cast throws. The arguments are positional and must
    // follow the binding constructor's parameter order.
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
