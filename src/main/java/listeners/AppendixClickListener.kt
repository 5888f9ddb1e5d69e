/*
 * Opens the question's appendix theory as plain text in the host's simple popup.
 */
package listeners

import android.view.View
import androidx.core.text.HtmlCompat
import com.synoza.models.learn.exercises.Appendix
import com.synoza.ui.learn.tabs.exercises.ExerciseQuestionFragment
import com.synoza.utils.extensions.findHost

/**
 * Shows the question's extra theory (HTML, as text) in a popup of the screen.
 */
class AppendixClickListener(
    private val appendix: Appendix,
    private val fragment: ExerciseQuestionFragment,
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Without theory a tap does nothing.
        val theory = appendix.theory ?: return
        // The HTML becomes plain text, and then the leading and trailing whitespace that
        // conversion can leave is trimmed.
        fragment.findHost().showSimplePopup(HtmlCompat.fromHtml(theory, HtmlCompat.FROM_HTML_MODE_COMPACT).toString().trim())
    }
}
