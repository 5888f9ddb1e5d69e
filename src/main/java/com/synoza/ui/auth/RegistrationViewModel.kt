package com.synoza.ui.auth

import base.ViewModel
import com.synoza.api.responses.TokenResponse
import events.LiveEvent

class RegistrationViewModel : ViewModel() {
    /**
     * Delivers the TokenResponse as a one-off event.
     */
    val result = LiveEvent<TokenResponse>()

    enum class Action {
        REGISTRATION
    }
}
