/*
 * Holds the requestEvent stream of responses. Each request runs requestEventJob in viewModelScope,
 * so it is cancelled when the view model is cleared.
 */
package ui.base

import com.synoza.api.responses.RequestEventResponse
import androidx.lifecycle.viewModelScope
import base.ViewModel
import events.LiveEvent
import kotlinx.coroutines.launch

class RequestEventViewModel : ViewModel() {
    enum class RequestEventType {
        REQUEST
    }
    val requestEvent = LiveEvent<RequestEventResponse>()

    fun requestEvent(flag: Int, deckId: Int) {
        viewModelScope.launch { requestEventJob(flag, deckId) }
    }

}
