package app.settings.support

import androidx.lifecycle.viewModelScope
import base.ViewModel
import events.LiveEvent
import kotlinx.coroutines.launch

class SupportViewModel : ViewModel() {
    val responses = LiveEvent<Unit>()

    fun sendMessage(subject: String, message: String) {
        viewModelScope.launch {
            // The response event is sent only if sendSupportMessage returns without throwing.
            // Loading and errors are reported under SEND.
            request(MessageType.SEND) {
                api.sendSupportMessage(subject, message)
                responses.send(Unit)
            }
        }
    }

    /**
     * Keys the popup's loading indicator and its error handling.
     */
    enum class MessageType {
        SEND
    }
}
