package eventdetails.actions

import android.view.View
import androidx.lifecycle.z_2
import app.extensions.FlowExtensions
import com.synoza.models.Event
import com.synoza.ui.event_details.EventDetailsScreen
import dialogs.PaymentDialog
import kotlinx.coroutines.delay

class EventPayClickListener(
    private val screen: EventDetailsScreen,
    private val event: Event
) : View.OnClickListener {
    /**
     * Every click opens a new dialog; the payment URL is built from the event id.
     */
    override fun onClick(v: View) {
        val context = screen.l0()
        val lifecycle = screen.viewLifecycleOwner.lifecycle
        val url = "https://app.example/api/v1/pay/event/${event.id}"
        PaymentDialog(
            context = context,
            lifecycle = lifecycle,
            url = url
        ) {
            FlowExtensions.launch(screen) {
                delay(200)
                z_2.a(screen) {
                    // The flag is set before the data check, so it stays paid even when no screen
                    // data exists to rebind.
                    event.isPaid = true

                    // Without loaded screen data nothing is redrawn; content needs its recommended
                    // courses.
                    val screenData = screen.data ?: return@a
                    screen.refreshActions()
                    screen.bindEvent(event)
                    screen.bindContent(
                        data = screenData.content,
                        recommendedCourses = screenData.details.recommendedCourses,
                        localEvent = event
                    )
                }
            }
        }
    }
}
