/*
 * Main-thread runnable that turns a held press into one call of its callback.
 */
package v4

import android.os.Handler
import android.os.Looper

/**
 * A press waiting to become a long press: post it with a delay, and when it runs it calls
 * [callback] once. Clearing the callback cancels the press.
 */
class LongPressHelper : Runnable {

    val handler = Handler(Looper.getMainLooper())

    var callback: (() -> Unit)? = null
        set(value) {
            field = value
            // Setting null also removes a run that is already posted.
            if (value == null) handler.removeCallbacks(this)
        }

    /** True while a press is down and has not turned into a long press yet. */
    fun isPressed() = callback != null

    override fun run() {
        // The callback is cleared before it is invoked, so isPressed is already false inside it
        // and a second run does nothing.
        val action = callback
        callback = null
        action?.invoke()
    }
}
