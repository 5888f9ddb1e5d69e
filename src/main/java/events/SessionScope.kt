/*
 * Holds the coroutine scope of the current signed-in session, shared across the app.
 */
package events

import kotlinx.coroutines.CoroutineScope

/** The scope of the signed-in session; replaced at each sign-in (tasks.AppScope.restart). */
object SessionScope {
    var scope: CoroutineScope? = null
}
