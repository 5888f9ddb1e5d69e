/*
 * Reads the screen positions of a step's views, so it must run after they are laid out. It clears
 * their joint, padded bounds on the target view and then slides the text and buttons beside that
 * hole.
 */
package positioning

import android.graphics.RectF
import android.view.View
import android.widget.FrameLayout
import com.synoza.R
import com.synoza.tinytarget.TinyTargetView
import tutorial.TutorialDialog
import tutorial.TutorialStep

/**
 * Opens the hole of [step] around its views (grown by its shapePadding, in dp) and moves the text
 * and the buttons under the hole, or over it when the hole is in the lower half.
 */
class StepPositioner(private val dialog: TutorialDialog, private val step: TutorialStep) : Runnable {
    override fun run() {
        val target = dialog.findViewById<TinyTargetView>(R.id.tinyTargetView)
        val origin = target.locationOnScreen()
        val hole = RectF()
        step.views.forEach { view ->
            val location = view.locationOnScreen()
            hole.union(location[0].toFloat(), location[1].toFloat(), location[0] + view.width.toFloat(), location[1] + view.height.toFloat())
        }
        val density = target.resources.displayMetrics.density
        // Padding is in dp, so it is scaled by density, and subtracting origin moves the hole into
        // the target's coordinates; for example, density 2, top padding 8, view top 300 and target
        // top 50 give 300 − 16 − 50 = 234.
        hole.set(
            hole.left - step.shapePadding.left * density - origin[0],
            hole.top - step.shapePadding.top * density - origin[1],
            hole.right + step.shapePadding.right * density - origin[0],
            hole.bottom + step.shapePadding.bottom * density - origin[1]
        )
        target.setClearRect(hole)

        val content = dialog.contentRect
        // origin[1] is added back before comparing with contentRect. A hole centred in the upper
        // half puts the content's top at the hole's bottom; otherwise the content plus the end
        // button ends at the hole's top.
        val shift = if (hole.centerY() < target.height / 2f) {
            hole.bottom + origin[1] - content.top
        } else {
            hole.top + origin[1] - content.bottom - dialog.findViewById<View>(R.id.buttonEnd).height
        }
        listOf(R.id.layoutContent, R.id.buttonStart, R.id.buttonEnd).forEach {
            dialog.findViewById<FrameLayout>(it).translationY = shift
        }
    }

    private fun View.locationOnScreen() = IntArray(2).also { getLocationOnScreen(it) }
}
