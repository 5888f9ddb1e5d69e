/*
 * Turns any editor action of a text field into a call of a single callback.
 */
package nc

import android.view.KeyEvent
import android.widget.TextView

/** Runs [action] for any editor action of a text field and consumes it. */
class EditorActionListener(private val action: () -> Unit) : TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        action()
        // Returning true consumes the action, so the text field's default handling, such as moving
        // focus, does not run.
        return true
    }
}
