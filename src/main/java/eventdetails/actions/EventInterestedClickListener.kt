/*
 * Handles a tap on the interest action by running the interested request for this event on a
 * coroutine launched from the screen, with the screen's progress wrapper around it. Once the
 * screen is at least started, it updates the screen with the result. An ApiException goes to the
 * screen's error handler with a retry that relaunches this same flow.
 */
package eventdetails.actions

import android.view.View
import androidx.lifecycle.whenStarted
import app.extensions.launch
import app.network.Dispatch
import com.synoza.api.ApiException
import com.synoza.api.responses.EventInterestedResponse
import com.synoza.models.Event
import com.synoza.ui.event_details.EventDetailsScreen

class EventInterestedClickListener(
    private val screen: EventDetailsScreen,
    private val event: Event
) : View.OnClickListener {
    override fun onClick(v: View) {
        screen.launch { interest() }
    }

    private suspend fun interest() {
        try {
            val response: EventInterestedResponse = screen.runWithProgress { Dispatch { screen.repository.markEventInterested(event.id) } }
            screen.whenStarted {
                // The flag is inverted locally rather than read from the response, so each
                // successful call flips whatever state the event held.
                event.isInterested = !event.isInterested
                // The flag changes even without loaded screen data; only the redraw is skipped.
                screen.data?.let {
                    screen.refreshActions()
                    screen.bindEvent(event)
                }
                screen.errorHost?.show(response.message)
            }
        } catch (ex: ApiException) {
            // The retry action starts the whole request again
            screen.handleApiError(ex) { screen.launch { interest() } }
        }
    }
}
