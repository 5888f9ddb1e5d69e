package com.synoza.ui.auth

import base.ViewModel
import events.LiveEvent

class PasswordResetViewModel : ViewModel() {
    /**
     * The Unit payload carries no data; only an event's arrival matters.
     */
    val result = LiveEvent<Unit>()

    enum class Action {
        PASSWORD_RESET
    }
}
