/*
 * Checks an email with the server inside the view model's scope. The answer is published on
 * result, paired with the request that produced it, so an observer can tell which email the answer
 * belongs to.
 */
package com.synoza.ui.auth

import androidx.lifecycle.viewModelScope
import app.network.Dispatch
import base.ViewModel
import com.synoza.api.requests.CheckEmailRequest
import com.synoza.api.responses.CheckEmailResponse
import events.LiveEvent
import kotlinx.coroutines.launch

class CheckEmailViewModel : ViewModel() {
    /**
     * Each value pairs the request, which holds the email given to checkEmail, with the server's
     * response to it.
     */
    val result = LiveEvent<
        Pair<
            CheckEmailRequest,
            CheckEmailResponse,
        >,
    >()

    enum class Action {
        CHECK
    }

    /** Asks the server about [email]; the answer goes to [result] with its request. */
    fun checkEmail(email: String) {
        viewModelScope.launch {
            request(Action.CHECK) {
                // The request is built once and used both for the API call and for the pair sent
                // to result.
                val request = CheckEmailRequest(email)
                result.send(request to Dispatch { api.checkEmail(request) })
            }
        }
    }
}
