package nc

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

object DialogLauncher {

    /** Runs [action] on the main thread after [delayMs]. */
    fun show(context: Context, delayMs: Long, action: () -> Unit) {
        Handler(context.mainLooper).postDelayed(action, delayMs)
    }

    /** Suspends until the view's current layout pass is over. */
    suspend fun awaitLayout(view: View) = suspendCancellableCoroutine<Unit> { cont ->
        val resume = Runnable { if (cont.isActive) cont.resume(Unit) }
        view.post(resume)
        cont.invokeOnCancellation { view.removeCallbacks(resume) }
    }
}
