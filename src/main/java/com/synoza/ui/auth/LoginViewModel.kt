/*
 * Sends an email and password to the server inside the view model's scope. The token response is
 * published on result.
 */
package com.synoza.ui.auth

import androidx.lifecycle.viewModelScope
import app.network.Dispatch
import base.ViewModel
import com.synoza.api.requests.LoginRequest
import com.synoza.api.responses.TokenResponse
import events.LiveEvent
import kotlinx.coroutines.launch

class LoginViewModel : ViewModel() {
    val result = LiveEvent<TokenResponse>()

    enum class Action {
        LOGIN
    }

    fun login(email: String, password: String) {
        viewModelScope.launch {
            // The call runs inside request, tagged with Action.LOGIN, and its response is sent to
            // result.
            request(Action.LOGIN) { result.send(Dispatch { api.login(LoginRequest(email, password)) }) }
        }
    }
}
