/*
 * Fills the popup layout from fields the caller sets before the view is created. onViewCreated
 * reads the message, the button labels and the action once, so later changes to these fields do
 * not show. Both buttons close through the base class's close, and the positive one passes
 * onPositiveAction to it.
 */
package app.ui.popups

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.view.isVisible
import com.synoza.R

/**
 * A message with an OK (or [positiveActionText]) button and, when [negativeActionText] is set, a
 * second button that only closes; a [cancelable] popup also closes on back or a tap beside it.
 */
class SimplePopup(cancelable: Boolean = true) : PopupFragment<Unit>(R.layout.popup_simple, cancelable, false) {

    /**
     * An empty string leaves the message blank.
     */
    var text: String = ""
    var positiveActionText: String? = null
    var negativeActionText: String? = null
    var onPositiveAction: (() -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.textMessage).text = text
        view.findViewById<Button>(R.id.buttonPositive).apply {
            text = positiveActionText ?: getString(R.string.common_ok)
            setOnClickListener { close(onPositiveAction) }
        }
        view.findViewById<Button>(R.id.buttonNegative).apply {
            // The second button stays hidden unless it has a label. Its text is set either way,
            // and null leaves it empty.
            isVisible = negativeActionText != null
            text = negativeActionText
            setOnClickListener { close() }
        }
    }
}
