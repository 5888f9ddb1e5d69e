/*
 * Reports the soft keyboard's visibility from a layout's window insets.
 */
package viewhelpers

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Calls [listener] with whether the soft keyboard is shown, each time the window insets of
 * [root] change.
 */
fun attachKeyboardListener(root: ConstraintLayout, listener: (Boolean) -> Unit) {
    ViewCompat.setOnApplyWindowInsetsListener(root) { _, insets ->
        listener(insets.isVisible(WindowInsetsCompat.Type.ime()))
        // Returned unconsumed, so the root and its children still get the insets.
        insets
    }
}
