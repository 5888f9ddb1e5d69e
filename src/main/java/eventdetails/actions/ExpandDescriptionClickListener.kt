package eventdetails.actions

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.synoza.R
import com.synoza.ui.event_details.EventDetailsScreen
import f1.h_2
import f1.l_2

class ExpandDescriptionClickListener(
    private val screen: EventDetailsScreen,
) : View.OnClickListener {
    override fun onClick(v: View) {
        val container = screen.view?.findViewById<ViewGroup>(R.id.layoutScrollContent)
        val transition: h_2 = f1.b_2().apply {
            r_3 = 200L
        }
        l_2.a(container, transition)
        // Clearing both ellipsis and line limit shows the whole description; !! throws if the view
        // is gone.
        screen.view?.findViewById<TextView>(R.id.textDescription)!!.ellipsize = null
        screen.view?.findViewById<TextView>(R.id.textDescription)!!.maxLines = Int.MAX_VALUE
        // Hidden because nothing here collapses the text again.
        val b = screen.view?.findViewById<View>(R.id.buttonMore)!!
        b.visibility = View.GONE
    }
}
