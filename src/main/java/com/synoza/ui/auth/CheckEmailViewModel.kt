package com.synoza.ui.auth

import base.ViewModel
import com.synoza.api.requests.CheckEmailRequest
import com.synoza.api.responses.CheckEmailResponse
import events.LiveEvent

class CheckEmailViewModel : ViewModel() {
    /**
     * Each response is paired with its request so observers know which check it answers.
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
}
