/*
 * Registers a user from an invitation token, name, email and password. The server's token response
 * is published on result, and the call runs inside request tagged with Action.REGISTRATION.
 */
package com.synoza.ui.auth

import androidx.lifecycle.viewModelScope
import app.network.Dispatch
import base.ViewModel
import com.synoza.api.requests.RegistrationRequest
import com.synoza.api.responses.TokenResponse
import events.LiveEvent
import kotlinx.coroutines.launch

class RegistrationViewModel : ViewModel() {
    val result = LiveEvent<TokenResponse>()

    enum class Action {
        REGISTRATION
    }

    fun register(invitedToken: String, name: String, email: String, password: String) {
        viewModelScope.launch {
            request(Action.REGISTRATION) {
                // The four arguments go into RegistrationRequest in the same order that register
                // receives them.
                result.send(Dispatch { api.register(RegistrationRequest(invitedToken, name, email, password)) })
            }
        }
    }
}
