/*
 * Runs a training screen where the user answers by dragging a word label up onto an OK label or
 * down onto a KO label. Touches on the word go through a GestureDetector into DragGestureListener,
 * which moves the word by translationY, keeps it between the two label centres and calls
 * applyDragProgress to fade and scale the word and the label it nears. onDragReleased then submits
 * an answer, snaps the word onto the label of the zone it is in, or restarts the idle fall towards
 * KO. The label rectangles and offsets are measured once after layout, and every drag, snap and
 * idle step reads them. drawData redraws from the view model's Data, and the pause and resume
 * overrides tie the timer and both animators to the lifecycle.
 */
package com.synoza.ui.training

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.RectF
import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.TextView
import androidx.core.graphics.toRectF
import androidx.core.os.bundleOf
import androidx.core.view.GestureDetectorCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.training.ui.EndCallbackListener
import app.training.ui.GestureTouchListener
import app.training.ui.HandHintAnimationStarter
import app.training.ui.WordTranslateListener
import com.synoza.R
import com.synoza.tinytarget.TinyTargets.TinyTargetScreen.TRAINING_SWIPE_HINT
import com.synoza.ui.training.TrainingScreenViewModel.Action
import com.synoza.ui.training.TrainingScreenViewModel.Data
import com.synoza.ui.training.TrainingScreenViewModel.Status.FINISHED
import com.synoza.ui.training.TrainingScreenViewModel.Status.RUNNING
import com.synoza.ui.training.views.TrainingCounterView
import com.synoza.utils.extensions.isStateAtLeastCreated
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.training.popup.TrainingFinishDialog
import ui.base.ScreenFragment
import app.util.formatDuration
import views.animateHint
import views.boundsRect
import views.fadeTo
import views.startAttachedTo
import kotlin.math.abs

class TrainingScreen : ScreenFragment<TrainingScreenViewModel.Data>(R.layout.screen_training) {

    override val screenTag = "TrainingScreen"

    override val viewModel by viewModels<TrainingScreenViewModel>()

    /**
     * Set in onDown and cleared in onDragReleased; while true, startIdleAnimation does nothing.
     */
    var isDragging: Boolean = false
    /**
     * Both animators are kept so onDown can cancel them and the lifecycle and status changes can
     * pause or resume them.
     */
    var idleAnimator: ValueAnimator? = null
    var snapAnimator: ValueAnimator? = null

    override fun onBackPressed() {
        // Once the view model has produced data, back goes through POP_BACK, and the events
        // collector below decides whether to navigate. Before that, the default back handling
        // runs.
        if (data != null) {
            viewModel.dispatch(Action.POP_BACK)
        } else {
            super.onBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()
        // Only a running training is paused, so a finished one is not restarted by onResume.
        if (data?.status == RUNNING) {
            viewModel.pauseTraining()
            idleAnimator?.pause()
            snapAnimator?.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (data?.status == RUNNING) {
            viewModel.resumeTraining()
            idleAnimator?.resume()
            snapAnimator?.resume()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.buttonBack).setOnClickListener { onBackPressed() }
        val gestureDetector = GestureDetectorCompat(requireContext(), DragGestureListener())
        view.findViewById<TextView>(R.id.textWord).setOnTouchListener(
            GestureTouchListener(this, gestureDetector)
        )
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // SHOW_POPUP opens the finish dialog with the counters carried in the event; every
            // other event navigates back. Each event is marked handled after its branch runs.
            viewModel.events.collect {
                if (it.data.first == Action.SHOW_POPUP) {
                    showPopup(TrainingFinishDialog().apply {
                        arguments = bundleOf("ARG_COUNTERS" to it.data.second as TrainingCounters)
                    })
                } else {
                    navigateBack()
                }
                it.onHandled()
            }
        }
        fun calculateSymbolsRects() {
            imageOkBackgroundRect = view.findViewById<View>(R.id.imageOkBackground).boundsRect().toRectF()
            imageKoBackgroundRect = view.findViewById<View>(R.id.imageKoBackground).boundsRect().toRectF()
            textOkRect = view.findViewById<View>(R.id.textOk).boundsRect().toRectF()
            textKoRect = view.findViewById<View>(R.id.textKo).boundsRect().toRectF()
            // Distance from the OK text centre down to the bottom of its background.
            // applyDragProgress divides by it to get 0 at the text centre and 1 at the background
            // edge.
            okTextOffset = imageOkBackgroundRect.bottom - textOkRect.centerY()
            // Distance from the top of the KO background down to the KO text centre; it is the
            // matching divisor for the KO zone.
            koTextOffset = textKoRect.centerY() - imageKoBackgroundRect.top
        }
        // boundsRect only reports real positions after layout, so measuring is deferred to the
        // first layout pass when one is still pending.
        if (view.isLaidOut && view.isLayoutRequested.not()) {
            calculateSymbolsRects()
        } else {
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    // The listener removes itself so the rectangles are measured once, not on
                    // every later layout.
                    view.removeOnLayoutChangeListener(this)
                    calculateSymbolsRects()
                }
            })
        }
        collectDataViewModel(viewModel)
        view.findViewById<View>(R.id.textDebugCounter).visibility = View.GONE
    }

    override suspend fun drawData(old: Data?, new: Data) {
        super.drawData(old, new)
        // Runs only when a new, non-null word arrives.
        if (new.word != null && old?.word != new.word) {
            if (new.status != FINISHED) {
                view?.findViewById<TextView>(R.id.textWord)!!.text = new.word?.text
            }
            if (new.status == RUNNING) {
                view?.findViewById<TextView>(R.id.textWord)!!.translationY = 0f
                view?.findViewById<TextView>(R.id.textWord)!!.scaleX = 1f
                view?.findViewById<TextView>(R.id.textWord)!!.scaleY = 1f
                // The word starts invisible and unscaled at its resting place, the labels return
                // to their dimmed size, and the word fades in.
                view?.findViewById<TextView>(R.id.textWord)!!.alpha = 0f
                view?.findViewById<TextView>(R.id.textOk)!!.animate()
                    .setDuration(100L).alpha(minTextAlpha).scaleX(1f).scaleY(1f)
                view?.findViewById<TextView>(R.id.textKo)!!.animate()
                    .setDuration(100L).alpha(minTextAlpha).scaleX(1f).scaleY(1f)
                view?.findViewById<View>(R.id.textWord)!!.fadeTo(1f, 300L) {
                    // While the swipe hint is still pending, the idle fall is not started.
                    if (swipeHintPending.not() && isStateAtLeastCreated()) startIdleAnimation()
                }
            }
        }
        if (old?.counters != new.counters) {
            val counters = new.counters
            view?.findViewById<TrainingCounterView>(R.id.counterWords)!!.setString(counters.wordsCount.toString())
            view?.findViewById<TrainingCounterView>(R.id.counterPhrases)!!.setString(counters.phrasesCount.toString())
            view?.findViewById<TrainingCounterView>(R.id.counterDuration)!!.setString(counters.duration.formatDuration())
        }
        // Relies on the enum order: FINISHED and any status declared after it stop both animators.
        if (old?.status != new.status && new.status >= FINISHED) {
            idleAnimator?.pause()
            snapAnimator?.pause()
        }
        // Only the first draw decides between playing the hand hint and starting the timer at
        // once.
        if (drawCount == 0) {
            // Show the swipe hint if it hasn't been shown yet, otherwise start right away
            if (TRAINING_SWIPE_HINT.isShown().not()) {
                swipeHintPending = true
                // After a 500 ms delay the hand hint plays. Its end is handed to
                // HandHintAnimationStarter, and onHintFinished resumes the training.
                launch {
                    delay(500L)
                    view?.findViewById<View>(R.id.imageHandFinger)!!
                        .animateHint(onEnd = HandHintAnimationStarter(this@TrainingScreen))
                }
            } else if (new.status == RUNNING) {
                viewModel.resumeTraining()
            }
        }
    }

    var swipeHintPending: Boolean = false

    var koTextOffset: Float = 0F
    var okTextOffset: Float = 0F
    lateinit var textKoRect: RectF
    lateinit var textOkRect: RectF
    lateinit var imageKoBackgroundRect: RectF
    lateinit var imageOkBackgroundRect: RectF

    val minWordScale = 0.5F
    val minTextAlpha = 0.5F
    val maxTextScale = 1.2F

    fun applyDragProgress() {
        val wordY = view?.findViewById<TextView>(R.id.textWord)!!.y
        val wordCenterY = view?.findViewById<TextView>(R.id.textWord)!!.height / 2f + wordY
        val symbolProgress: Float
        val symbolView: TextView?
        if (wordCenterY <= imageOkBackgroundRect.bottom) {
            symbolProgress = (wordCenterY - textOkRect.centerY()) / okTextOffset
            symbolView = view?.findViewById<TextView?>(R.id.textOk)
        } else if (wordCenterY >= imageKoBackgroundRect.top) {
            symbolProgress = (textKoRect.centerY() - wordCenterY) / koTextOffset
            symbolView = view?.findViewById<TextView?>(R.id.textKo)
        } else {
            // Between the two zones, progress 1 shows the word at full alpha and scale and leaves
            // both labels as they are.
            symbolProgress = 1f
            symbolView = null
        }
        if (symbolView != null) {
            symbolView.alpha = minTextAlpha + (1 - minTextAlpha) * (1 - symbolProgress)
            val symbolScale = 1 + (maxTextScale - 1) * (1 - symbolProgress)
            symbolView.scaleX = symbolScale
            symbolView.scaleY = symbolScale
        }
        val wordAlpha = symbolProgress
        val wordScale = minWordScale + (1 - minWordScale) * symbolProgress
        view?.findViewById<TextView>(R.id.textWord)!!.alpha = wordAlpha
        view?.findViewById<TextView>(R.id.textWord)!!.scaleX = wordScale
        view?.findViewById<TextView>(R.id.textWord)!!.scaleY = wordScale
    }

    fun onDragReleased() {
        isDragging = false
        val wordY = view?.findViewById<TextView>(R.id.textWord)!!.y
        val wordCenterY = view?.findViewById<TextView>(R.id.textWord)!!.height / 2f + wordY
        // onScroll clamps the centre to the label centres, so a centre within half a pixel of one
        // (float rounding) means the word was dragged fully onto a label.
        if (abs(wordCenterY - textOkRect.centerY()) < 0.5f) {
            viewModel.submitAnswer(true)
            return
        }
        if (abs(wordCenterY - textKoRect.centerY()) < 0.5f) {
            viewModel.submitAnswer(false)
            return
        }
        // Outside the label tolerance, a word inside a zone is animated onto that zone's label
        // centre. Anywhere else, the idle fall starts again.
        val targetY = when {
            wordCenterY <= imageOkBackgroundRect.bottom -> textOkRect.centerY()
            wordCenterY >= imageKoBackgroundRect.top -> textKoRect.centerY()
            else -> {
                startIdleAnimation()
                return
            }
        }
        // Animates translationY by the remaining gap. Example: a centre at 180 with the OK centre
        // at 100 moves the word up 80 px over 300 ms.
        ValueAnimator.ofFloat(
            view?.findViewById<TextView>(R.id.textWord)!!.translationY,
            view?.findViewById<TextView>(R.id.textWord)!!.translationY
                    + (targetY - wordCenterY)
        ).apply {
            duration = 300L
            addUpdateListener(WordTranslateListener(this@TrainingScreen, 0))
            addListener(EndCallbackListener(this@TrainingScreen))
            startAttachedTo(view?.findViewById<View>(R.id.textWord)!!)
            snapAnimator = this
        }
    }

    // Lets the word slowly fall towards the KO label while it isn't being dragged
    fun startIdleAnimation() {
        // A drag in progress or a running snap owns the word, so the fall must not compete with
        // it.
        if (isDragging || snapAnimator?.isRunning == true) return
        val from = view?.findViewById<TextView>(R.id.textWord)!!.translationY
        val koCenterY = textKoRect.centerY()
        // The target translation is the gap between the KO label centre and the word's centre as
        // boundsRect reports it.
        val to = koCenterY - view?.findViewById<View>(R.id.textWord)!!.boundsRect().toRectF().centerY()
        ValueAnimator.ofFloat(from, to).apply {
            duration = 3000L
            // A factor of 2 makes progress follow t^4, so the word drifts slowly and then speeds
            // up near the end.
            interpolator = AccelerateInterpolator(2f)
            addUpdateListener(WordTranslateListener(this@TrainingScreen, 1))
            addListener(object : Animator.AnimatorListener {
                // Android calls onAnimationEnd after onAnimationCancel as well. The flag keeps a
                // fall cancelled by onDown from being treated as a release.
                var cancelled = false
                override fun onAnimationCancel(animation: Animator) { cancelled = true }
                // A fall that completes lands on the KO centre, so onDragReleased submits a false
                // answer.
                override fun onAnimationEnd(animation: Animator) { if (!cancelled) onDragReleased() }
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}
            })
            startAttachedTo(view?.findViewById<View>(R.id.textWord)!!)
            idleAnimator = this
        }
    }

    inner class DragGestureListener : GestureDetector.SimpleOnGestureListener() {

        var grabOffsetY: Float = 0f

        override fun onDown(e: MotionEvent): Boolean {
            // Stores the finger position minus the current translation, so later moves keep the
            // word at the same spot under the finger instead of jumping.
            grabOffsetY = e.rawY - view?.findViewById<TextView>(R.id.textWord)?.translationY!!
            isDragging = true
            idleAnimator?.cancel()
            idleAnimator = null
            snapAnimator?.cancel()
            snapAnimator = null
            return true
        }

        override fun onScroll(
            e1: MotionEvent,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            // desiredY is the new translationY, and the word's centre is computed from its layout
            // top plus that translation.
            var desiredY = e2.rawY - grabOffsetY
            val wordTop = view?.findViewById<TextView>(R.id.textWord)!!.top + desiredY
            val wordCenterY = view?.findViewById<TextView>(R.id.textWord)!!.height / 2f + wordTop
            // Keep the word between the OK and KO labels
            if (wordCenterY <= textOkRect.centerY()) {
                // Example: with the OK centre at 100, a computed centre of 80 adds 20 to desiredY.
                // This pins the centre on the label, which is what onDragReleased checks for.
                desiredY -= wordCenterY - textOkRect.centerY()
            } else if (wordCenterY >= textKoRect.centerY()) {
                desiredY -= wordCenterY - textKoRect.centerY()
            }
            view?.findViewById<TextView>(R.id.textWord)!!.translationY = desiredY
            applyDragProgress()
            return true
        }
    }

    /** The swipe hint has played: the training's timer starts. */
    fun onHintFinished() = viewModel.resumeTraining()

    companion object {
        const val ZERO = 0
    }
}
