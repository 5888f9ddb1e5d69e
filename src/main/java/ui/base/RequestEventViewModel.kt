package ui.base

import com.synoza.api.responses.RequestEventResponse
import event.LiveEvent
import viewmodel.BaseViewModel

class RequestEventViewModel : BaseViewModel() {
    /**
     * Single key for the request task's loading and error state.
     */
    enum class RequestEventType {
        REQUEST
    }
    /**
     * Receives the response of each successful request.
     */
    val requestEvent = LiveEvent<RequestEventResponse>()

}
