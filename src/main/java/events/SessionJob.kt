/*
 * Runs for the whole signed-in session: each interval it reports the span from the last successful
 * report up to now.
 */
package events

import app.network.Dispatch
import com.synoza.App
import com.synoza.api.ApiException
import com.synoza.models.Session
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Work of the signed-in session: reports the time spent in the app to the server as sessions, one
 * each [intervalMs] from [startedAt] (defaults: a minute, from now). A report that fails is
 * covered by the next one.
 */
class SessionJob(
    private val startedAt: Long?,
    private val intervalMs: Long?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Without a given start time, the first span starts when the job starts.
        var start = startedAt ?: System.currentTimeMillis()
        while (true) {
            delay(intervalMs ?: 60_000L)
            val end = System.currentTimeMillis()
            try {
                Dispatch { App.api.sendSessions(listOf(Session(start, end))) }
                // The start moves forward only after a successful report, so after one failed
                // minute the next report covers two minutes from the same start.
                start = end
            } catch (e: ApiException) {
            }
        }
    }
}
