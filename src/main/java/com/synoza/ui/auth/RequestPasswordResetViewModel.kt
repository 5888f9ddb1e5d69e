package com.synoza.ui.auth

import base.ViewModel
import events.LiveEvent

class RequestPasswordResetViewModel : ViewModel() {
    val result = LiveEvent<Unit>()

    /**
     * The screen matches this action to re-enable its button after a failed request.
     */
    enum class Action {
        REQUEST_PASSWORD_RESET
    }
}
