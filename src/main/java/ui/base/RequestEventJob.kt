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
    val retryCallback = startLoading(eventType)
    try {
        val requestEvent = Dispatch {
            api.requestEvent(
                RequestEventRequest(
                    event,
                    value
                )
            )
        }
        // retryCallback is invoked on both success and failure before the result or exception is
        // published.
        retryCallback()
        requestEvent.let {
            this@requestEventJob.requestEvent.send(it)
        }
    } catch (e: ApiException) {
        retryCallback()
        setException(eventType, e)
    }
}
