package tutorial

import android.content.Context
import android.graphics.RectF
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.synoza.R
import com.synoza.tinytarget.TinyTargetView
import com.synoza.tinytarget.TinyTargets.TinyTargetScreen
import dialogs.BaseDialog
import launcher.animate
import positioning.StepPositioner

/**
 * A multi-step guided tutorial dialog built around a [TinyTargetView] that
 * displays an instructional message for each step.
 *
 * ## Tutorial flow
 * 1. **Step-by-step walkthrough**: For each [TutorialStep]:
 *    - [showNextStep] shows the step's text message in the content area
 *    - Tapping the [TinyTargetView] or the end button advances to the next step
 * 2. **Complete**: The last step shows a checkmark on the end button; advancing
 *    past it closes the dialog and marks [tutorialScreen] as shown
 *
 * The start button switches the dialog to the skip prompt.
 *
 * @param context Activity context.
 * @param lifecycle Passed on to [BaseDialog].
 * @param steps The ordered list of [TutorialStep]s to walk through.
 * @param tutorialScreen The [TinyTargetScreen] marked as shown when the tutorial is finished.
 *
 * @see TutorialStep Individual step descriptor
 */
class TutorialDialog(
    context: Context,
    lifecycle: Lifecycle,
    val steps: List<TutorialStep>,
    val tutorialScreen: TinyTargetScreen
): BaseDialog(context, lifecycle, R.layout.dialog_tiny_target, true) {

    // =========================================================================================
    // region State
    // =========================================================================================

    /** Index of the next tutorial step to display */
    private var index = 0

    /** Screen rect of the content area */
    internal val contentRect by lazy { findViewById<FrameLayout>(R.id.layoutContent).getScreenRect() }

    // endregion
    // =========================================================================================
    // region Initialization
    // =========================================================================================

    /**
     * Sets up button listeners and clickable overlay.
     * Also triggers the first tutorial step display.
     */
    init {
        // In the step view this button swaps the UI for the skip prompt once the content animation
        // ends. SkipPromptAction then replaces this listener.
        findViewById<FrameLayout>(R.id.buttonStart).setOnClickListener {
            findViewById<FrameLayout>(R.id.layoutContent).animate(onEnd = SkipPromptAction(this))
        }

        // The target and the end button share one path, so either tap advances or, after the last
        // step, closes the dialog.
        findViewById<TinyTargetView>(R.id.tinyTargetView).setOnClickListener {
            advance()
        }

        findViewById<FrameLayout>(R.id.buttonEnd).setOnClickListener {
            advance()
        }

        // Shows step 0 and leaves index at 1. An empty steps list throws IndexOutOfBoundsException
        // here, while the dialog is being constructed.
        showNextStep()
    }

    // endregion
    // =========================================================================================
    // region Overrides
    // =========================================================================================

    /**
     * Returns the content view for the dialog.
     *
     * @return The content layout.
     */
    override val contentView: View get() {
        return findViewById<FrameLayout>(R.id.layoutContent)
    }

    /**
     * No-op content hiding override.
     *
     * @param view The content view being hidden (unused).
     */
    override fun onContentHiding(view: View?) { }

    /**
     * No-op content animation override.
     *
     * @param view The content view being animated in (unused).
     */
    override fun animateIn(view: View?) { }

    /**
     * Prevents back button from closing the tutorial.
     */
    override fun onBackPressed() { }

    // endregion
    // =========================================================================================
    // region Helper functions
    // =========================================================================================

    /**
     * Converts a View's screen position to a RectF.
     *
     * @return RectF in screen coordinates.
     */
    private fun View.getScreenRect(): RectF {
        // getLocationOnScreen gives the top-left corner in screen pixels. The view's size is added
        // to it. For example, location (40, 200) with size 300×100 gives RectF(40, 200, 340, 300).
        // Before layout, width and height are 0.
        val location = IntArray(2)
        getLocationOnScreen(location)

        return RectF().apply {
            left = location[0].toFloat()
            right = left + width
            top = location[1].toFloat()
            bottom = top + height
        }
    }

    /**
     * Shows the message of the next step and posts the step's positioning
     * to the message view. The last step gets a checkmark on the end button.
     */
    fun showNextStep() {
        // Post-increment: after this, index points at the step still to come, which is what
        // advance compares against. With 3 steps, index is 3 once step 2 is shown, and the next
        // advance closes.
        val step = steps[index++]
        // TutorialStep is a plain class, so this compares identity. If the last step's instance
        // also appears earlier in the list, the checkmark is set at that earlier point too.
        if (step == steps.last()) {
            findViewById<ImageView>(R.id.imageButtonEnd).setImageResource(R.drawable.ic_check_bold)
        }

        findViewById<TextView>(R.id.textContent).setText(step.textResId)

        // Posted instead of run directly, so the positioner runs on a later message-queue turn,
        // after setText has had a chance to re-measure.
        findViewById<TextView>(R.id.textContent).post(StepPositioner(this, step))
    }

    /**
     * Moves on to the next step, or closes the dialog after the last one.
     */
    private fun advance() {
        // index changes only in showNextStep, which runs when the animation ends. Until then, each
        // further tap takes the same branch.
        if (index <= steps.lastIndex) {
            findViewById<FrameLayout>(R.id.layoutContent).animate(onEnd = NextStepAction(this))
        } else {
            dismiss(FinishAction(this))
        }
    }

    // endregion
}
