/*
 * Keeps a global layout listener registered only while a view is attached to a window.
 */
package views

import android.view.View
import android.view.ViewTreeObserver

/** Follows the layouts of the view's window with [listener] while the view is attached. */
fun View.attachListener(listener: ViewTreeObserver.OnGlobalLayoutListener) {
    addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            v.viewTreeObserver.addOnGlobalLayoutListener(listener)
        }

        override fun onViewDetachedFromWindow(v: View) {
            // Removed from the observer of the window being left; a later attach adds it again.
            v.viewTreeObserver.removeOnGlobalLayoutListener(listener)
        }
    })
    // A view that is already attached gets no attach call for this window, so the listener is
    // added here.
    if (isAttachedToWindow) viewTreeObserver.addOnGlobalLayoutListener(listener)
}
