/*
 * Sends a reset token and a new password to the server inside the view model's scope. Once the
 * call returns, it signals completion on result with Unit.
 */
package com.synoza.ui.auth

import androidx.lifecycle.viewModelScope
import app.network.Dispatch
import base.ViewModel
import com.synoza.api.requests.PasswordResetRequest
import events.LiveEvent
import kotlinx.coroutines.launch

class PasswordResetViewModel : ViewModel() {
    val result = LiveEvent<Unit>()

    enum class Action {
        PASSWORD_RESET
    }

    fun resetPassword(token: String, password: String) {
        viewModelScope.launch {
            request(Action.PASSWORD_RESET) {
                // The call's return value is not kept; only its completion matters.
                Dispatch { api.resetPassword(PasswordResetRequest(token, password)) }
                // This line runs only after Dispatch returns, so if Dispatch throws, nothing is
                // sent.
                result.send(Unit)
            }
        }
    }
}
