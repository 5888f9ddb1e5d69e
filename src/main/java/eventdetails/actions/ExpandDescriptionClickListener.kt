/*
 * Expands the event description on tap. It starts a 200 ms AutoTransition on the scroll content
 * container, then lifts the description's ellipsis and line limit and hides the More button, so
 * the layout change animates.
 */
package eventdetails.actions

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.synoza.R
import com.synoza.ui.event_details.EventDetailsScreen
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager

class ExpandDescriptionClickListener(
    private val screen: EventDetailsScreen,
) : View.OnClickListener {
    override fun onClick(v: View) {
        val container = screen.view?.findViewById<ViewGroup>(R.id.layoutScrollContent)
        val transition: Transition = AutoTransition().apply {
            duration = 200L
        }
        // The transition must begin before the view properties change, so it captures the
        // collapsed state as its starting point.
        TransitionManager.beginDelayedTransition(container!!, transition)
        screen.view?.findViewById<TextView>(R.id.textDescription)!!.ellipsize = null
        screen.view?.findViewById<TextView>(R.id.textDescription)!!.maxLines = Int.MAX_VALUE
        screen.view?.findViewById<View>(R.id.buttonMore)!!.visibility = View.GONE
    }
}
