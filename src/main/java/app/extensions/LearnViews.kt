/*
 * Extensions that set and animate a deck's circular progress and detach views. updateProgress
 * applies its change at once, while animateProgress returns its running animator so callers can
 * cancel it or listen to it.
 */
package app.extensions

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.util.getColorCompat
import com.synoza.R
import com.synoza.models.branchesTree.DeckExam
import com.synoza.models.branchesTree.ExamStatus
import kotlin.math.roundToInt
import me.tankery.lib.circularseekbar.CircularSeekBar

/** Removes the view from its parent. */
fun View.dismiss() {
    (parent as? ViewGroup)?.removeView(this)
}

/** Shows [percent] on the circle and as "NN%" in [text]; a finished exam colours it by its result. */
fun CircularSeekBar.updateProgress(text: TextView, percent: Float, exam: DeckExam?) {
    // Set directly, without animation; use animateProgress for motion.
    progress = percent
    text.text = "${percent.roundToInt()}%"
    // A null exam, or any status not listed, falls back to the primary colour.
    val color = when (exam?.status) {
        ExamStatus.FINISHED_PASSED -> R.color.exam_finished_passed
        ExamStatus.FINISHED_NOT_PASSED, ExamStatus.ATTEMPTS_RAN_OUT -> R.color.exam_finished_not_passed
        ExamStatus.FINISHED_WAIT_HOMEWORK -> R.color.exam_finished_wait_homework
        else -> R.color.colorPrimary
    }
    // getColorCompat turns the resource id into the ARGB int that the bar expects.
    setCircleProgressColor(context.getColorCompat(color))
}

/** Moves the circle's progress from [from] to [to]; the animator is started. */
fun CircularSeekBar.animateProgress(from: Float, to: Float): Animator =
    ValueAnimator.ofFloat(from, to).apply {
        addUpdateListener { progress = it.animatedValue as Float }
        start()
    }
