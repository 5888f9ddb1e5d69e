/*
 * Opens a PaymentDialog for this event's pay URL, tied to the screen's view lifecycle. The
 * trailing lambda waits 200 ms, then suspends until the screen is started. It then marks the event
 * paid and redraws the actions, event details and deck.
 */
package eventdetails.actions

import android.view.View
import androidx.lifecycle.whenStarted
import app.extensions.launch
import com.synoza.App
import com.synoza.models.Event
import com.synoza.ui.event_details.EventDetailsScreen
import dialogs.PaymentDialog
import kotlinx.coroutines.delay

class EventPayClickListener(
    private val screen: EventDetailsScreen,
    private val event: Event
) : View.OnClickListener {
    override fun onClick(v: View) {
        val context = screen.requireContext()
        val lifecycle = screen.viewLifecycleOwner.lifecycle
        // No separator is added, so for event id 42 the URL is the base URL followed by
        // pay/event/42, and apiBaseUrl must end with a slash.
        val url = "${App.apiBaseUrl}pay/event/${event.id}"
        PaymentDialog(
            context = context,
            lifecycle = lifecycle,
            url = url
        ) {
            screen.launch {
                delay(200)
                screen.whenStarted {
                    // The event is marked paid before the data check, so it stays paid even when
                    // no redraw happens.
                    event.isPaid = true

                    // Without loaded screen data nothing is redrawn; the deck needs the loaded one.
                    val screenData = screen.data ?: return@whenStarted
                    screen.refreshActions()
                    screen.bindEvent(event)
                    screen.bindDeck(screenData.deck, event.deck, event)
                }
            }
        }
    }
}
