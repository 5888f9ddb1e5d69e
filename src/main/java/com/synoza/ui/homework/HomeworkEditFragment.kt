/*
 * Shows a homework answer form inside a parent fragment: the question, the review status and
 * teacher feedback, a text or audio answer, up to five photos from the camera or gallery, and an
 * optional typed or scanned code. setData stores a Data and, once the view exists, configures
 * every part from the answer type and homework status; editing is offered only with no homework or
 * status WAIT_REVIEW or NOT_APPROVED_ALLOW_UPDATE. Text and photo edits flow through
 * updateSendState and updatePhotosChanged into updateButtons, which enables sending. Recording is
 * a state machine in recordState driven by onRecordClick, recorder callbacks and updateVisibility.
 * Skip and send go to the parent through AnswerCallback, and photo and recording files survive
 * recreation through the saved-state bundle.
 */
package com.synoza.ui.homework

import android.Manifest
import android.animation.ValueAnimator
import android.content.ActivityNotFoundException
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.core.view.isVisible
import androidx.core.widget.addTextChangedListener
import androidx.exifinterface.media.ExifInterface
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.lifecycle.lifecycleScope
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import com.google.android.material.snackbar.Snackbar
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions
import com.synoza.App
import com.synoza.BuildConfig
import com.synoza.R
import com.synoza.databinding.LayoutHomeworkEditPhotoBinding
import com.synoza.models.ApiFileUrl
import com.synoza.models.learn.LearnDeck
import com.synoza.models.learn.exercises.Appendix
import com.synoza.models.learn.exercises.Exercise
import com.synoza.models.learn.exercises.Exercise7Data
import com.synoza.models.learn.exercises.ExerciseDataQuestion
import com.synoza.models.learn.homeworks.HomeworkAnswerType
import com.synoza.models.learn.homeworks.HomeworkOne
import com.synoza.models.learn.homeworks.HomeworkStatus
import com.synoza.ui.learn.tabs.exercises.DeckProgressExerciseFragment
import com.synoza.ui.learn.tabs.exercises.ExerciseQuestionFragment
import com.synoza.ui.learn.tabs.exercises.types.Exercise7Fragment
import com.synoza.utils.extensions.applySoftInputMode
import com.synoza.utils.extensions.awaitViewLifecycleOwner
import com.synoza.utils.extensions.resolveColor
import com.synoza.utils.extensions.showSnackbar
import app.extensions.dimension as dimen
import extensions.dpToPx
import app.util.formatDuration
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import learning.AnswerButtonsListener
import learning.ExerciseTitles
import okio.buffer
import okio.sink
import okio.source
import preferences.AppPreferences
import records.RecordStates
import utils.AudioPlayer
import utils.AudioRecorder
import mc.FragmentViewBindingLazy as FragmentViewBindingDelegate
import ui.base.BaseFragment
import views.fadeIn as appear
import views.attachListener
import views.fadeOut as disappear
import app.extensions.setBackgroundTint as setBackgroundTintColor
import views.startAttachedTo as startWithView
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import kotlin.math.sqrt

class HomeworkEditFragment : BaseFragment(R.layout.fragment_homework_edit) {

  /**
   * Bound through ViewBindingFactory, which throws if any required view id is missing from the
   * layout.
   */
  private val binding by FragmentViewBindingDelegate(this, ViewBindingFactory)

  /**
   * Base text size in pixels; onViewCreated multiplies it by the text scale preference for the
   * title, teacher comment and message.
   */
  private val textSize by lazy {
    dimen(R.dimen.exercises_title_text_size)
  }

  /**
   * Everything setData received; answerType ordinal 0 selects the text form and ordinal 1 the
   * audio form, any other value leaves the send button disabled unless a code is typed.
   */
  data class Data(
    val answerType: HomeworkAnswerType,
    val question: ExerciseDataQuestion,
    val learnDeck: LearnDeck?,
    val learnExercise: Exercise<Exercise7Data>?,
    val homework: HomeworkOne<HomeworkOne.HomeworkData>?,
    val hasCodeToApprove: Boolean?,
  )

  /**
   * Implemented by the parent fragment; both calls are made through a safe cast, so a parent that
   * does not implement it ignores skip and send.
   */
  interface AnswerCallback {
    fun onSkip()

    /**
     * recording wraps recordAudioFile and has a null file when nothing was recorded; passCode is
     * the code field text, possibly empty.
     */
    fun onSend(
      text: String,
      recording: Photo,
      photos: List<Photo>,
      passCode: String,
    )
  }

  /**
   * Assigned by setData; the text listeners, photo results and updateButtons read it, so they
   * throw if they run before setData.
   */
  lateinit var data: Data

  /**
   * Output file handed to the camera; kept across recreation so the camera result can still find
   * it and onCreate does not delete it.
   */
  private var takePhotoFile: File? = null
  /**
   * Non-null only after a recording was stopped here or restored; cleared by the delete button and
   * by state actions that reset the recorder view.
   */
  private var recordAudioFile: File? = null

  /**
   * Photos restored from the bundle; after setData it refers to the live photos list, so later
   * saves include every add and remove.
   */
  private var savedPhotos: List<Photo>? = null

  /**
   * Created lazily by startRecording and released in onDestroyView.
   */
  private var recorder: AudioRecorder? = null
  private var audioPlayer: AudioPlayer? = null
  /**
   * The record icon currently visible; updateVisibility swaps it with the other icon on each
   * change.
   */
  private var currentImageRecordButton: ImageView? = null

  /**
   * True only when the homework has a sent answer and the photo list differs from it in size or id
   * order.
   */
  private var photosChanged = false
  /**
   * Whether the message differs from the sent answer text; saved in the bundle so a restored edit
   * is not overwritten by setData.
   */
  private var textEdited = false
  /**
   * Computed by updateSendState from the message text.
   */
  private var canSend = false

  /**
   * Zero means no tint applied yet, so the first colour is set without animation.
   */
  private var currentRecordColor = 0

  /**
   * Length of the last recording, taken from the recorder's progress callback and shown in place
   * of the limit once stopped.
   */
  private var recordedMs = 0L
  /**
   * Pixel count at or above which compressImage scales a photo down to about this many pixels.
   */
  private val maxPixels = 3_000_000
  /**
   * 300000 ms, five minutes; onRecordProgress stops the recording when it is reached.
   */
  private val audioLimitMs = 300_000L

  // 1 idle, 2 recording, 3 recorded (paused), 4 playing
  private var recordState = 1

  /**
   * When photos reaches this size, updateRemoveButtons disables all four add buttons.
   */
  private val maxPhotos = 5

  /**
   * Kept in the same order as the photo views; updatePhotosChanged compares it with the sent
   * photos index by index.
   */
  private val photos = mutableListOf<Photo>()

  /**
   * Set in the initializer so it is in place before the view is created.
   */
  init {
    applySoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
  }

  /**
   * Recording starts only when the microphone permission is granted; on denial the record state
   * stays idle.
   */
  private val permissionLauncher =
    registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
      if (granted) {
        startRecording()
      }
    }

  /**
   * The photo is compressed in place before it is shown and added to photos.
   */
  private val cameraLauncher =
    registerForActivityResult(
      TakePhotoContract()
    ) { success ->
      val file = takePhotoFile
      if (success && file != null) {
        compressImage(file)
        addPhotoView(Photo(file, null))
        updateRemoveButtons()
      }
    }

  /**
   * A null uri means the picker was cancelled; the content is copied into the photo cache so it is
   * compressed and deleted like a camera photo.
   */
  private val galleryLauncher =
    registerForActivityResult(
      ActivityResultContracts.GetContent()
    ) { uri ->
      if (uri != null) {
        val file = copyToCacheFile(uri)
        compressImage(file)
        addPhotoView(Photo(file, null))
        updateRemoveButtons()
      }
    }

  /**
   * contents is null when scanning was cancelled; setting the text fires the code field listener,
   * which calls updateButtons.
   */
  private val qrLauncher =
    registerForActivityResult(
      ScanContract()
    ) { result ->
      result.contents?.let { binding.qrCodeInput.setText(it) }
    }

  /**
   * Streams the content into a new cache file with okio; the non-null assertion throws if the
   * resolver returns no stream.
   */
  @Throws(FileNotFoundException::class)
  private fun copyToCacheFile(uri: Uri): File {
    val stream: InputStream = requireContext().contentResolver.openInputStream(uri)!!
    val file = cacheImageFile()
    stream.source().buffer().use { source ->
      file.sink().buffer().use { sink ->
        sink.writeAll(source)
      }
    }
    return file
  }

  /**
   * When no app can pick an image, a snackbar is shown and the exception goes to the crash
   * reporter.
   */
  private fun openGallery() {
    try {
      galleryLauncher.launch("image/*")
    } catch (e: Exception) {
      if (e is ActivityNotFoundException) {
        showSnackbar(R.string.common_gallery_app_not_found, Snackbar.LENGTH_LONG)
        App.crashReporter.recordException(e)
      }
    }
  }

  /**
   * The target file is created and stored before launch so the result callback knows where the
   * picture was written; TakePhotoContract adds write permission for the FileProvider uri.
   */
  private fun openCamera() {
    val file = cacheImageFile()
    takePhotoFile = file
    val uri = FileProvider.getUriForFile(requireContext(), "com.synoza.fileprovider", file)
    try {
      cameraLauncher.launch(uri)
    } catch (e: Exception) {
      if (e is ActivityNotFoundException) {
        showSnackbar(R.string.common_camera_app_not_found, Snackbar.LENGTH_LONG)
        App.crashReporter.recordException(e)
      }
    }
  }

  // Downscales large photos in place and applies the EXIF rotation to the scaled copy.
  private fun compressImage(file: File) {
    val bitmap = BitmapFactory.decodeFile(file.absolutePath)
    val exif = FileInputStream(file).use { ExifInterface(it) }
    val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
    // Example: 4000 by 3000 is 12 million pixels; ratio 1.333, height sqrt(3000000 / 1.333) =
    // 1500, width 2000, giving 3 million pixels.
    if (bitmap.height * bitmap.width >= maxPixels) {
      val ratio = bitmap.width.toFloat() / bitmap.height
      val height = sqrt(maxPixels / ratio)
      var scaled = Bitmap.createScaledBitmap(bitmap, (ratio * height).roundToInt(), height.roundToInt(), true)
      // Bitmap.compress writes a JPEG without the EXIF orientation, so the rotation is applied to
      // the pixels; any other orientation value leaves the bitmap unrotated.
      when (orientation) {
        ExifInterface.ORIENTATION_ROTATE_180 -> scaled = rotateBitmap(scaled, 180f)
        ExifInterface.ORIENTATION_ROTATE_90 -> scaled = rotateBitmap(scaled, 90f)
        ExifInterface.ORIENTATION_ROTATE_270 -> scaled = rotateBitmap(scaled, 270f)
      }
      // Overwrites the original file at JPEG quality 90; photos below maxPixels are left
      // untouched.
      FileOutputStream(file).use {
        scaled.compress(Bitmap.CompressFormat.JPEG, 90, it)
      }
    }
  }

  /**
   * Back handling goes to the parent, which must be a BaseFragment or the cast throws.
   */
  override fun onBackPressed() {
    (parentFragment as BaseFragment).onBackPressed()
  }

  /**
   * Creates the photo cache directory if needed and names each file by the current time in
   * milliseconds.
   */
  private fun cacheImageFile() =
    File(requireContext().cacheDir, "exercises/photos").apply {
      if (!exists()) {
        mkdirs()
      }
    }.let {
      File(it, "photo_${System.currentTimeMillis()}.jpg")
    }

  /**
   * Same directory as cacheImageFile; onCreate scans it to delete stale photos.
   */
  private fun cachePhotoDir() =
    File(requireContext().cacheDir, "exercises/photos")

  private fun audioCacheDir() = File(requireContext().cacheDir, "exercises/audio")

  /**
   * The name is fixed, so every new recording overwrites the previous one and onCreate can find it
   * to delete it.
   */
  private fun audioRecordFile() =
    File(audioCacheDir().apply {
      if (!audioCacheDir().exists()) {
        audioCacheDir().mkdirs()
      }
    }, "exercise7_audio_record.aac")

  /**
   * Rotates the whole bitmap about its origin; createBitmap resizes the result, so 90 and 270
   * degrees swap width and height.
   */
  private fun rotateBitmap(source: Bitmap, angle: Float): Bitmap {
    val matrix = Matrix()
    matrix.postRotate(angle)
    return Bitmap.createBitmap(
      source, 0, 0, source.width, source.height,
      matrix, true
    )
  }

  /**
   * Inflates one photo tile, loads it from its local file or else from its server url, and appends
   * it to photos and to both layouts.
   */
  private fun addPhotoView(photo: Photo) {
    val photoView = LayoutHomeworkEditPhotoBinding.inflate(
      layoutInflater,
      binding.layoutPhotos,
      false
    )

    // Flow references its views by id, so each tile needs a unique one before being added to
    // flowPhotos.
    photoView.root.id = View.generateViewId()

    if (photo.file != null) {
      photoView.image.load(photo.file, null)
    } else if (photo.url != null) {
      photoView.image.load(photo.url.url, null)
    }

    // Tiles can be removed only while the answer is editable: no homework yet, or status
    // WAIT_REVIEW or NOT_APPROVED_ALLOW_UPDATE.
    if (data.homework == null ||
      listOf(
        HomeworkStatus.WAIT_REVIEW, HomeworkStatus.NOT_APPROVED_ALLOW_UPDATE
      ).contains(data.homework?.status)
    ) {
      photoView.imageRemove.setOnClickListener {
        // Removing from the list before updateRemoveButtons re-enables the add buttons and
        // recomputes photosChanged with the new count.
        photos.remove(photo)
        updateRemoveButtons()

        // Only local files are deleted; a server photo has a null file and just leaves the list.
        photo.file?.delete()

        TransitionManager.beginDelayedTransition(
          binding.layoutMain,
          AutoTransition().apply { duration = 200L }
        )
        binding.layoutPhotos.removeView(photoView.root)
        binding.flowPhotos.removeView(photoView.root)
      }
    } else {
      photoView.imageRemove.visibility = View.GONE
    }

    // The tile joins the list after its listener is set, so the list order follows the order tiles
    // were added.
    photos.add(photo)
    binding.layoutPhotos.addView(photoView.root)
    binding.flowPhotos.addView(photoView.root)
  }

  /**
   * [state] uses the recordState codes. Two image buttons alternate: the hidden one gets the new
   * icon, then they cross-fade.
   */
  private fun updateVisibility(state: Int) {
    // The icon not currently shown; when none is current yet, the first icon is chosen.
    val anotherButton =
      if (currentImageRecordButton == binding.imageRecordButtonFirst) {
        binding.imageRecordButtonSecond
      } else {
        binding.imageRecordButtonFirst
      }

    val newColor = resolveColor(RecordStates.color(state))
    // Tints the record background only when the state's colour differs from the last one,
    // animating over 500 ms after the first tint.
    if (newColor != currentRecordColor) {
      if (currentRecordColor == 0) {
        binding.backgroundRecordButton.setBackgroundTintColor(newColor)
      } else {
        ValueAnimator.ofArgb(currentRecordColor, newColor).apply {
          addUpdateListener { animator ->
            binding.backgroundRecordButton.setBackgroundTintColor(animator.animatedValue as Int)
          }
          interpolator = FastOutSlowInInterpolator()
          duration = 500L
          startWithView(binding.backgroundRecordButton)
        }
      }
      currentRecordColor = newColor
    }

    // The progress ring is shown for every state but idle (1) and recorded (3); hiding it resets
    // its progress to zero.
    if (state != 1 && state != 3) {
      binding.progressAudio.setIndicatorColor(newColor)
      binding.progressAudio.appear()
    } else {
      binding.progressAudio.disappear {
        binding.progressAudio.setProgress(0)
      }
    }

    anotherButton.setImageResource(RecordStates.icon(state))
    // Only the recorded state's icon gets a 10 dp left padding; every other state resets it to
    // zero.
    if (state == 3) {
      anotherButton
        .setPadding(dpToPx(10), anotherButton.paddingTop, anotherButton.paddingRight, anotherButton.paddingBottom)
    } else {
      anotherButton.setPadding(0, anotherButton.paddingTop, anotherButton.paddingRight, anotherButton.paddingBottom)
    }

    // Cross-fades only when an icon was already current; on the first call the new icon is just
    // given its image.
    currentImageRecordButton?.also {
      it.disappear(500L)
      anotherButton.appear(500L)
    }

    // Action 0 clears the recording and resets the timer to zero over the limit; action 2 offers
    // delete and shows zero over the recorded length.
    when (RecordStates.action(state)) {
      0 -> {
        recordAudioFile = null
        binding.buttonDelete.disappear()

        updateButtons()

        binding.textAudioTime.text = "${0L.formatDuration()} / "
        binding.textAudioTimeLimit.text = audioLimitMs.formatDuration()
      }

      2 -> {
        // Delete appears when there is no homework, or the homework is still editable.
        data.homework?.also {
          if (listOf(
              HomeworkStatus.WAIT_REVIEW, HomeworkStatus.NOT_APPROVED_ALLOW_UPDATE
            ).contains(data.homework?.status)
          ) {
            binding.buttonDelete.appear()
          }
        } ?: binding.buttonDelete.appear()

        updateButtons()

        binding.textAudioTime.text = "${0L.formatDuration()} / "
        binding.textAudioTimeLimit.text = recordedMs.formatDuration()
      }
    }

    // Both fields are updated last, after the views reflect the new state.
    currentImageRecordButton = anotherButton
    recordState = state
  }

  /**
   * Text answers enable sending on a valid message, on changed photos, or on photos for a new
   * answer; audio answers need a new recording, or changed photos with a sent recording.
   */
  private fun updateButtons() {
    val isButtonEnabled = when (data.answerType.ordinal) {
      0 -> canSend || (photosChanged) || (data.homework == null && photos.isNotEmpty())
      1 -> {
        recordAudioFile != null || (data.homework?.userData?.audio != null && photosChanged)
      }
      else -> false
    }

    // A non-empty code enables sending in every answer type, even with nothing else entered.
    binding.layoutAnswerButtons.buttonAnswerEnd.isEnabled =
      isButtonEnabled || binding.qrCodeInput.text.toString().isNotEmpty()
  }

  /**
   * A new answer needs non-blank text; an existing one also needs the text to differ from the sent
   * answer.
   */
  private fun updateSendState() {
    canSend = if (data.homework == null) {
      binding.editMessage.text.toString().isNotBlank()
    } else {
      textEdited && binding.editMessage.text.toString().isNotBlank()
    }

    updateButtons()
  }

  /**
   * Disables all four add buttons at exactly maxPhotos photos and enables them otherwise, then
   * recomputes photosChanged.
   */
  private fun updateRemoveButtons() {
    if (photos.size == maxPhotos) {
      binding.imageTakePhoto.isEnabled = false
      binding.imageAddTakePhoto.isEnabled = false
      binding.imageSelectPhoto.isEnabled = false
      binding.imageAddSelectPhoto.isEnabled = false
    } else {
      binding.imageTakePhoto.isEnabled = true
      binding.imageAddTakePhoto.isEnabled = true
      binding.imageSelectPhoto.isEnabled = true
      binding.imageAddSelectPhoto.isEnabled = true
    }

    updatePhotosChanged()
  }

  /**
   * Restores state, then deletes every cached photo not listed in savedPhotos and not the pending
   * camera file; on a first creation both are null, so all cached photos go.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    savedInstanceState?.also { bundle ->
      textEdited = bundle.getBoolean("textEdited", textEdited)

      savedPhotos = bundle.getParcelableArrayList("savedPhotos")
      takePhotoFile = bundle.getSerializable("currentTakePhotoFile") as File?
      recordAudioFile = bundle.getSerializable("currentRecordAudioFile") as File?
    }

    if (cachePhotoDir().exists()) {
      cachePhotoDir().listFiles()?.forEach {
        val shouldDelete =
          savedPhotos?.find { photo ->
            photo.file?.name == it?.name
          } == null && takePhotoFile?.name != it?.name

        if (shouldDelete) {
          it.delete()
        }
      }
    }

    // A recording file left on disk is deleted unless a stopped recording was restored.
    if (recordAudioFile == null && audioRecordFile().exists()) {
      audioRecordFile().delete()
    }
  }

  /**
   * Without a sent answer, photosChanged is left as it was. Example: sent ids [a, b] and current
   * [b, a] differ at index 0, so it becomes true; local photos have no url and always differ.
   */
  private fun updatePhotosChanged() {
    data.homework?.userData?.also { apiAnswer ->
      photosChanged = false
      if (photos.size != apiAnswer.photos.size) {
        photosChanged = true
      } else {
        apiAnswer.photos.forEachIndexed { i, imgFile ->
          if (photos[i].url?.id != imgFile.id) {
            photosChanged = true
          }
        }
      }
    }
    updateButtons()
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // Holds the enter transition for at most 500 ms; setData starts it earlier once the view is
    // configured.
    postponeEnterTransition(500L, TimeUnit.MILLISECONDS)
    return super.onCreateView(inflater, container, savedInstanceState)
  }

  override fun onDestroyView() {
    super.onDestroyView()

    // Recorder and player are released with the view, since the next view creates new ones.
    recorder?.mediaRecorder?.release()
    recorder = null

    audioPlayer?.player?.release()
    audioPlayer = null

    currentImageRecordButton = null
  }

  /**
   * Leaving the screen stops a recording and keeps the file, or pauses playback and shows the
   * recorded state.
   */
  override fun onPause() {
    super.onPause()

    when (recordState) {
      2 -> stopRecording()
      4 -> {
        audioPlayer?.pause()
        updateVisibility(3)
      }
      else -> {}
    }
  }

  /**
   * Shows a to-do's answer form: an answer sent before is shown as waiting for review, or as
   * reviewed when [isReadonly]; the teacher's text and files are shown read-only.
   */
  fun showHomework(
    studentText: String,
    studentFile: ApiFileUrl?,
    teacherText: String?,
    teacherFiles: List<ApiFileUrl>?,
    teacherBlindTestFile: ApiFileUrl?,
    isReadonly: Boolean,
  ) {
    // An answer counts as sent when there is text or a file; with no answer and not read-only,
    // homework is null and the form is a fresh editable answer.
    val sent = studentText.isNotEmpty() || studentFile != null
    val homework = if (!sent && !isReadonly) null else HomeworkOne(
      id = 0,
      status = if (isReadonly) HomeworkStatus.APPROVED else HomeworkStatus.WAIT_REVIEW,
      date = System.currentTimeMillis(),
      teacherData = teacherText?.let { HomeworkOne.TeacherData(it, image = teacherFiles?.firstOrNull(), audio = teacherBlindTestFile) },
      userData = HomeworkOne.UserData(studentText, listOfNotNull(studentFile)),
      data = HomeworkOne.HomeworkTodoData(ExerciseDataQuestion()),
    )
    // Always shown as a text answer with no deck, exercise or code flag.
    setData(HomeworkAnswerType.TEXT, ExerciseDataQuestion(), null, null, homework, null)
  }

  fun setData(
    answerType: HomeworkAnswerType,
    question: ExerciseDataQuestion,
    deck: LearnDeck?,
    exercise: Exercise<Exercise7Data>?,
    homeworkOne: HomeworkOne<HomeworkOne.HomeworkData>?,
    hasCodeToApprove: Boolean?
  ) {
    // Stored before the coroutine, so callers and listeners see the new data at once even though
    // the views are configured later.
    data = Data(answerType, question, deck, exercise, homeworkOne, hasCodeToApprove)
    launch {
      // The rest runs only once the view lifecycle owner exists, so the binding and child
      // fragments are available.
      awaitViewLifecycleOwner()

      // Inside an Exercise7Fragment, learnDeck and learnExercise must both be non-null, as they
      // are asserted.
      if (parentFragment is Exercise7Fragment) {
        (childFragmentManager.findFragmentById(
          R.id.deckProgressExerciseFragment
        ) as DeckProgressExerciseFragment).setData(data.learnDeck!!, data.learnExercise!!)

        binding.textTitle.text =
          ExerciseTitles.format(requireContext(), data.learnExercise!!)

        val exam = data.learnDeck?.exam
        // During an active exam, or for an exam exercise, the answer buttons are hidden and the
        // interceptor view is shown instead.
        if (exam != null && (exam.state.isActive() || data.learnExercise?.isExam == true)) {
          binding.layoutAnswerButtons.root.isVisible = false
          binding.viewExamInterceptor.isVisible = true
        }
      } else {
        binding.deckProgressExerciseFragment.isVisible = false
        binding.textTitle.isVisible = false
      }

      val questionFragment = childFragmentManager.findFragmentById(
        R.id.exerciseQuestionFragment
      ) as ExerciseQuestionFragment
      // Without an appendix, the question is shown with an empty Appendix.
      val appendix = data.learnExercise?.data?.appendix
      if (appendix != null) {
        questionFragment.setQuestion(
          data.question, appendix
        )
      } else {
        questionFragment.setQuestion(data.question, Appendix(null))
      }

      if (hasQrCode(data)) {
        binding.qrCodeInput.isVisible = true
        binding.qrCodeButtonImage.isVisible = true
        binding.textTitlePhotos.isVisible = false
      } else {
        binding.qrCodeInput.isVisible = false
        binding.qrCodeButtonImage.isVisible = false
        // The photos title is hidden for one application id.
        binding.textTitlePhotos.isVisible = BuildConfig.APPLICATION_ID != "com.synoza.vidvazhna"
      }

      data.homework?.also { homework ->
        binding.textStatusDate.text =
          SimpleDateFormat("dd/MM/yyyy", AppPreferences.language.locale).format(homework.date)
        binding.textStatusDate.setTextColor(resolveColor(homework.status.color))
        binding.textStatusDate.isVisible = true

        binding.textStatus.text = "${getString(homework.status.title)}" +
            if (homework.byCode) " ${getString(R.string.homework_status_by_code)}" else ""
        binding.textStatus.setTextColor(resolveColor(homework.status.color))

        binding.textStatus.isVisible = true

        if (homework.teacherData?.image != null) {
          // Backslashes in the teacher image url are turned into forward slashes before loading.
          binding.image.load(
            homework.teacherData!!.image!!.url.replace('\\', '/'),
            null
          )

          binding.image.isVisible = true
        }

        if (homework.teacherData?.audioComment != null) {
          binding.audioCommentView.bind(viewLifecycleOwner.lifecycle, homework.teacherData!!.audioComment!!)
          binding.audioCommentView.isVisible = true
        }

        if (homework.teacherData?.audio != null) {
          binding.audioView.bind(viewLifecycleOwner.lifecycle, homework.teacherData!!.audio!!)
          binding.audioView.isVisible = true
        }

        // The teacher's comment is shown only once the homework was reviewed.
        if (listOf(
            HomeworkStatus.APPROVED, HomeworkStatus.NOT_APPROVED, HomeworkStatus.NOT_APPROVED_ALLOW_UPDATE
          ).contains(homework.status) && homework.teacherData != null
        ) {
          binding.textTeacherComment.text = homework.teacherData!!.comment
          binding.textTeacherComment.isVisible = true
        }
      }

      // A null savedPhotos means a fresh start, so the sent photos are loaded; restored photos are
      // added further down instead, avoiding duplicates.
      if (savedPhotos == null) {
        data.homework?.userData?.also { apiAnswer ->
          apiAnswer.photos?.forEach {
            addPhotoView(Photo(null, it))
          }
        }
        updateRemoveButtons()
      }

      // Read-only homework: the photo area is hidden if empty, otherwise only the add buttons are
      // hidden.
      if (data.homework != null &&
        !listOf(
          HomeworkStatus.WAIT_REVIEW, HomeworkStatus.NOT_APPROVED_ALLOW_UPDATE
        ).contains(data.homework?.status)
      ) {
        if (photos.isEmpty()) {
          binding.layoutPhotos.visibility = View.GONE
        } else {
          binding.imageTakePhoto.visibility = View.GONE
          binding.imageAddTakePhoto.visibility = View.GONE
          binding.imageSelectPhoto.visibility = View.GONE
          binding.imageAddSelectPhoto.visibility = View.GONE
        }
      } else {
        // For one application id, the photo area is hidden when there are no photos and no code is
        // asked.
        if (BuildConfig.APPLICATION_ID == "com.synoza.vidvazhna"
          && photos.isEmpty()
          && !hasQrCode(data)
        ) {
          binding.layoutPhotos.visibility = View.GONE
        }

        binding.imageTakePhoto.setOnClickListener { openCamera() }
        binding.imageAddTakePhoto.setOnClickListener { openCamera() }
        binding.imageSelectPhoto.setOnClickListener { openGallery() }
        binding.imageAddSelectPhoto.setOnClickListener { openGallery() }
        updatePhotosChanged()
      }

      savedPhotos?.forEach { addPhotoView(it) }

      if (savedPhotos != null) {
        updateRemoveButtons()
      }

      // Points savedPhotos at the live list so onSaveInstanceState always saves the current
      // photos.
      savedPhotos = photos

      when (data.answerType.ordinal) {
        1 -> {
          binding.layoutAudio.isVisible = true

          if (data.homework == null ||
            listOf(
              HomeworkStatus.WAIT_REVIEW, HomeworkStatus.NOT_APPROVED_ALLOW_UPDATE
            ).contains(data.homework?.status)
          ) {
            binding.buttonDelete.setOnClickListener {
              recordAudioFile = null
              updateVisibility(1)
            }
          }

          binding.buttonRecord.setOnClickListener { onRecordClick() }

          // A new answer starts recorded only if a recording was restored; an existing homework
          // starts recorded so playRecording can play the sent audio.
          if (data.homework == null) {
            if (recordAudioFile != null) {
              updateVisibility(3)
            } else {
              updateVisibility(1)
            }
          } else {
            updateVisibility(3)
          }

          // Set after updateVisibility so the next state change swaps from the first icon.
          currentImageRecordButton = binding.imageRecordButtonFirst
        }

        0 -> {
          binding.layoutAnswerButtons.root.attachListener(AnswerButtonsListener(this@HomeworkEditFragment))

          val homework = data.homework
          if (homework != null &&
            !listOf(
              HomeworkStatus.WAIT_REVIEW, HomeworkStatus.NOT_APPROVED_ALLOW_UPDATE
            ).contains(homework.status)
          ) {
            val body = homework.teacherData?.html
            val status = homework.status
            // Reviewed homework with teacher html shows it in the web view; otherwise the sent
            // text is shown disabled.
            if ((status == HomeworkStatus.APPROVED || status == HomeworkStatus.NOT_APPROVED)
              && !body.isNullOrEmpty()
            ) {
              binding.webView.isVisible = true
              binding.webView.loadData(body, "text/html; charset=utf-8", "UTF-8")
            } else {
              binding.layoutEditMessage.isVisible = true
              binding.editMessage.isEnabled = false
              binding.editMessage.setText(homework.userData!!.text)
            }
          } else {
            binding.layoutEditMessage.isVisible = true

            if (homework != null &&
              listOf(
                HomeworkStatus.WAIT_REVIEW, HomeworkStatus.NOT_APPROVED_ALLOW_UPDATE
              ).contains(homework.status)
            ) {
              // A restored edit keeps its text; otherwise the sent text is filled in, which also
              // fires the text listener.
              if (!textEdited) {
                binding.editMessage.setText(homework.userData!!.text)
              }
            }
            updateSendState()
          }
        }
      }

      if (parentFragment is Exercise7Fragment) {
        binding.layoutAnswerButtons.buttonAnswerStart.setText(R.string.common_skip)
        binding.layoutAnswerButtons.buttonAnswerStart.setOnClickListener {
          (parentFragment as? AnswerCallback)?.onSkip()
        }
      } else {
        binding.layoutAnswerButtons.buttonAnswerStart.isVisible = false
      }

      // Send for a new answer, edit for an editable one; the button is hidden for read-only
      // homework.
      if (data.homework == null) {
        binding.layoutAnswerButtons.buttonAnswerEnd.setText(R.string.homework_edit_action_send)
      } else {
        if (listOf(
            HomeworkStatus.WAIT_REVIEW, HomeworkStatus.NOT_APPROVED_ALLOW_UPDATE
          ).contains(data.homework?.status)
        ) {
          binding.layoutAnswerButtons.buttonAnswerEnd.setText(R.string.homework_edit_action_edit)
        } else {
          binding.layoutAnswerButtons.buttonAnswerEnd.isVisible = false
        }
      }

      // The send listener is set only when the button is shown.
      if (binding.layoutAnswerButtons.buttonAnswerEnd.visibility != View.GONE) {
        binding.layoutAnswerButtons.buttonAnswerEnd.setOnClickListener {
          (parentFragment as? AnswerCallback)?.onSend(
            binding.editMessage.text.toString(),
            Photo(recordAudioFile, null),
            photos,
            binding.qrCodeInput.text.toString()
          )
        }
      }

      updateButtons()
      startPostponedEnterTransition()
    }
  }

  /**
   * A code field is shown when the exercise answer, the caller's flag or the to-do homework data
   * asks for one.
   */
  private fun hasQrCode(data: Data): Boolean =
    data.learnExercise?.data?.answer?.hasCode == true
        || data.hasCodeToApprove == true
        || (data.homework?.homeworkData as? HomeworkOne.HomeworkTodoData)?.hasCode == true

  /**
   * Called only after the microphone permission is granted; the recorder is reused across
   * recordings.
   */
  private fun startRecording() {
    if (recorder == null) {
      recorder = AudioRecorder()
    }

    async {
      try {
        recorder?.start(
          file = audioRecordFile(),
          onProgress = { onRecordProgress(it) },
          onError = { onRecordFailed() }
        )

        // The timer and state switch only after start returns; a failing start leaves the state
        // idle and shows a snackbar.
        recordedMs = 0L
        updateVisibility(2)
      } catch (e: Exception) {
        showSnackbar(R.string.error_record_audio)
      }
    }
  }

  /**
   * Example: 150000 ms of 300000 shows 50 percent; reaching 300000 stops the recording.
   */
  private fun onRecordProgress(length: Long) {
    recordedMs = length
    binding.progressAudio.progress = (length / audioLimitMs.toFloat() * 100f).roundToInt()
    binding.textAudioTime.text = "${length.formatDuration()} / "
    if (length >= audioLimitMs) stopRecording()
  }

  private fun onRecordFailed() {
    updateVisibility(1)
    showSnackbar(R.string.error_record_audio)
  }

  /** The record button by state: record (once the microphone is allowed), stop, play the answer, pause it. */
  private fun onRecordClick() {
    when (recordState) {
      1 -> permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
      2 -> stopRecording()
      3 -> playRecording()
      4 -> {
        audioPlayer?.pause()
        updateVisibility(3)
      }
    }
  }

  /**
   * Any player is released so the next play starts on the new recording.
   */
  private fun stopRecording() {
    recorder?.stop()
    recordAudioFile = audioRecordFile()
    audioPlayer?.player?.release()
    audioPlayer = null
    updateVisibility(3)
  }

  /** Plays the recording made here, else the sent one. */
  private fun playRecording() {
    // Prefers the recording made here, then the sent audio url, and does nothing when neither
    // exists.
    val source = recordAudioFile?.let { Uri.fromFile(it) } ?: data.homework?.userData?.audio?.url?.let { Uri.parse(it) } ?: return
    val player = audioPlayer ?: AudioPlayer(requireContext()).also { audioPlayer = it }
    player.play(
      source,
      onProgress = { _, position -> binding.textAudioTime.text = "${position.formatDuration()} / " },
      onEnd = { updateVisibility(3) },
      onError = { updateVisibility(3) },
    )
    // Playing is shown right away; both the end and error callbacks return to the recorded state.
    updateVisibility(4)
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)

    // Files are saved as serializables and photos as a parcelable list; null values are left out,
    // so they read back as null.
    with(outState) {
      putBoolean("textEdited", textEdited)

      savedPhotos?.also {
        putParcelableArrayList("savedPhotos", ArrayList(it))
      }

      takePhotoFile?.also { putSerializable("currentTakePhotoFile", it) }
      recordAudioFile?.also { putSerializable("currentRecordAudioFile", it) }
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Text sizes follow the text scale preference while the view is started, with only the latest
    // value applied.
    viewLifecycleOwner.lifecycleScope.launchWhenStarted {
      AppPreferences.textScale.flow.asStateFlow().filterNotNull()
        .collectLatest {
          binding.textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * it)
          binding.textTeacherComment.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * it)
          binding.editMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * it)
        }
    }

    // textEdited changes only when there is a sent answer to compare with; each change then
    // recomputes canSend and the button.
    binding.editMessage.addTextChangedListener(
      afterTextChanged = { text ->
        val message =
          text?.toString()

        data.homework?.userData?.also { answer ->
          textEdited = message != answer.text
        }

        updateSendState()
      }
    )

    // Any change to the code field can enable or disable the send button.
    binding.qrCodeInput.addTextChangedListener(
      afterTextChanged = {
        updateButtons()
      }
    )

    binding.qrCodeButtonImage.setOnClickListener {
      qrLauncher.launch(ScanOptions())
    }
  }

  /**
   * A photo is either a local file or a server file; the recording passed to onSend may have both
   * null.
   */
  class Photo(
    val file: File?,
    val url: ApiFileUrl?
  ) : Parcelable {

    override fun describeContents() = 0

    /**
     * The url is preceded by a 0 or 1 marker so createFromParcel knows whether to read it; both
     * sides must keep this order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
      out.run {
        writeSerializable(file)

        if (url == null) {
          writeInt(0)
        } else {
          writeInt(1)
          url.writeToParcel(out, flags)
        }
      }
    }

    /**
     * The companion is the Parcelable creator the framework uses to read saved photos back from
     * the bundle.
     */
    companion object CREATOR : Parcelable.Creator<Photo> {

      override fun createFromParcel(parcel: Parcel) =
        Photo(
          file = parcel.readSerializable() as File?,
          url = if (parcel.readInt() == 0) null else ApiFileUrl.CREATOR.createFromParcel(parcel)
        )

      override fun newArray(size: Int) = arrayOfNulls<Photo>(size)
    }
  }
}
