/*
 * Tracks the keyboard through global layout changes and toggles the answer buttons. Only buttons
 * that this listener itself hid are shown again.
 */
package learning

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.view.isVisible
import com.synoza.R
import com.synoza.ui.homework.HomeworkEditFragment

/**
 * Hides the answer form's buttons while the keyboard covers the lower part of the window, so the
 * message field keeps the room; shows them again when it closes.
 */
class AnswerButtonsListener(private val fragment: HomeworkEditFragment) : ViewTreeObserver.OnGlobalLayoutListener {

    /** True while the buttons are hidden by this listener (an exam hides them for good). */
    private var hidden = false

    override fun onGlobalLayout() {
        // Layout callbacks can still arrive when the fragment has no view, and then nothing
        // changes.
        val root = fragment.view ?: return
        val buttons = root.findViewById<View>(R.id.layoutAnswerButtons)
        val visible = Rect().also { root.rootView.getWindowVisibleDisplayFrame(it) }
        // The keyboard counts as shown when more than a quarter of the root height lies below the
        // visible frame; with a root of 2000 and a visible bottom of 1200, 800 is above 500.
        val keyboardShown = root.rootView.height - visible.bottom > root.rootView.height / 4
        // Buttons that were already hidden are left alone, and hidden stays false, so they are not
        // shown again when the keyboard closes.
        if (keyboardShown && buttons.isVisible) {
            buttons.isVisible = false
            hidden = true
        } else if (!keyboardShown && hidden) {
            buttons.isVisible = true
            hidden = false
        }
    }
}
