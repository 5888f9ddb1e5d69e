/*
 * Main-thread helpers: a delayed post, and a suspend wait for the next pass of the view's message
 * queue.
 */
package nc

import android.content.Context
import android.os.Handler
import android.view.View
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

object MainThread {

    /** Runs [action] on the main thread after [delayMs]. */
    fun postDelayed(context: Context, delayMs: Long, action: () -> Unit) {
        // A new Handler is made for each call, on the context's main looper.
        Handler(context.mainLooper).postDelayed(action, delayMs)
    }

    /** Suspends until [view]'s current layout pass is over. */
    suspend fun awaitLayout(view: View) = suspendCancellableCoroutine<Unit> { cont ->
        view.post { if (cont.isActive) cont.resume(Unit) }
    }
}
