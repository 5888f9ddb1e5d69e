/*
 * Sends one event request for RequestEventViewModel. It marks the REQUEST task as begun and
 * loading, calls the API through Dispatch, and then stops loading. It either sends the response on
 * requestEvent or records the ApiException against REQUEST.
 */
package ui.base

import app.network.Dispatch
import com.synoza.api.ApiException
import com.synoza.api.requests.RequestEventRequest

internal suspend fun RequestEventViewModel.requestEventJob(
    event: Int,
    value: Int
) {
    val eventType = RequestEventViewModel.RequestEventType.REQUEST
    beginTask(eventType)
    val stopLoading = startLoading(eventType)
    try {
        val response = Dispatch {
            api.requestEvent(
                RequestEventRequest(
                    event,
                    value
                )
            )
        }
        // stopLoading is invoked on both success and failure before the result or exception is
        // published.
        stopLoading()
        response.let {
            requestEvent.send(it)
        }
    } catch (e: ApiException) {
        stopLoading()
        setException(eventType, e)
    }
}
