/*
 * Swaps the session coroutine scope: the old one is cancelled before a new main-thread scope
 * launches SessionJob and is stored in SessionScope.
 */
package tasks

import events.SessionJob
import events.SessionScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

object AppScope {
    /** Cancels the previous session's scope and starts the session job in a new one. */
    fun restart() {
        SessionScope.scope?.cancel()
        val scope = MainScope()
        scope.launch(block = SessionJob(null, null))
        SessionScope.scope = scope
    }
}
