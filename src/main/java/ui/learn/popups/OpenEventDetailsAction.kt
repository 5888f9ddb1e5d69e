/*
 * Navigates from the deck help popup to the event details screen, passing the event's id as the
 * "eventId" argument.
 */
package ui.learn.popups

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import com.synoza.R
import com.synoza.models.Event

class OpenEventDetailsAction(private val popup: DeckHelpPopup, private val event: Event) : () -> Unit {

    override fun invoke() {
        val args = Bundle()
        args.putInt("eventId", event.id)
        popup.findNavController().navigate(R.id.action_global_eventDetailsScreen, args)
    }
}
