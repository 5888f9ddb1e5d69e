/*
 * Opens the event's URL on tap via CircularBarUtils.openUrl, passing the screen's context and
 * false as the final argument.
 */
package eventdetails.actions

import android.view.View
import app.extensions.CircularBarUtils
import com.synoza.models.Event
import com.synoza.ui.event_details.EventDetailsScreen

class EventLinkClickListener(
    private val screen: EventDetailsScreen,
    private val event: Event,
) : View.OnClickListener {
    override fun onClick(v: View) { CircularBarUtils.openUrl(screen.requireContext(), event.url, false) }
}
