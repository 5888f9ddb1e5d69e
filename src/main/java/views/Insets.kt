/*
 * Reports a view's system bar and keyboard insets to one callback.
 */
package views

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/** Calls [onInsets] with [view], the window insets and their left, right and bottom system bar and keyboard sizes whenever they change. */
fun attachInsetsListener(view: View, onInsets: (View, WindowInsetsCompat, Int, Int, Int) -> Unit) {
    ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime())
        onInsets(v, insets, bars.left, bars.right, bars.bottom)
        // Returned unconsumed, so children still get the insets.
        insets
    }
}
