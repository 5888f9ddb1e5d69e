/*
 * Rewires an open tutorial dialog in place. The hole is closed, the step text gives way to the
 * skip question, and the icon buttons become text buttons back at their layout position. Clicks
 * then go to the start and end listeners instead of advancing steps.
 */
package tutorial

import android.graphics.RectF
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.synoza.R
import com.synoza.tinytarget.TinyTargetView
import launcher.reset

/**
 * Switches the dialog to the skip prompt: shows the skip text and the text buttons,
 * hides the step content and rebinds the start and end buttons.
 */
class SkipPromptAction(private val dialog: TutorialDialog): () -> Unit {
    override fun invoke() {
        // Run as the animation's onEnd, so the prompt replaces content that has already been
        // animated.
        dialog.findViewById<TinyTargetView>(R.id.tinyTargetView).setClearRect(RectF())
        dialog.findViewById<TextView>(R.id.textAskSkip).visibility = View.VISIBLE
        dialog.findViewById<TextView>(R.id.textContent).visibility = View.GONE
        // Puts both buttons back at their layout position before they show text.
        dialog.findViewById<FrameLayout>(R.id.buttonStart).translationY = 0f
        dialog.findViewById<FrameLayout>(R.id.buttonEnd).translationY = 0f
        // Icons and texts swap, so each button shows only text.
        dialog.findViewById<ImageView>(R.id.imageButtonStart).visibility = View.GONE
        dialog.findViewById<ImageView>(R.id.imageButtonEnd).visibility = View.GONE
        dialog.findViewById<TextView>(R.id.textButtonStart).visibility = View.VISIBLE
        dialog.findViewById<TextView>(R.id.textButtonEnd).visibility = View.VISIBLE

        // Replaces the advance() listeners from the dialog's init, so steps can no longer be
        // advanced from here.
        dialog.findViewById<TinyTargetView>(R.id.tinyTargetView).setOnClickListener(null)
        dialog.findViewById<FrameLayout>(R.id.buttonStart).setOnClickListener(StartClickListener(dialog))

        dialog.findViewById<FrameLayout>(R.id.buttonEnd).setOnClickListener(EndClickListener(dialog))

        dialog.findViewById<FrameLayout>(R.id.layoutContent).reset()
    }
}
