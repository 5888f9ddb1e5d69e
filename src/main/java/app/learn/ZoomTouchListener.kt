/*
 * A touch listener, shared through DEFAULT, that stops the parent from scrolling during
 * multi-finger touches.
 */
package app.learn

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/** Keeps pinch gestures inside a zoomable page: the list does not scroll while two fingers are down. */
class ZoomTouchListener : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // Checked on every event, so lifting back to one finger returns interception to the
        // parent.
        view.parent?.requestDisallowInterceptTouchEvent(event.pointerCount > 1)
        // Returning false leaves the event to the view's own handling.
        return false
    }

    companion object {
        val DEFAULT = ZoomTouchListener()
    }
}
