/*
 * Stops the enclosing scroll view from taking over gestures that start on the zoomable image.
 */
package listeners

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import com.synoza.views.GlideImageView

/** While a finger is on the zoomable image, its scroll view doesn't take the gesture. */
class ParentScrollTouchListener(private val imageView: GlideImageView) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Down and move events block interception, and up or cancel gives the gesture back to the
        // scroll view.
        val touching = event.actionMasked != MotionEvent.ACTION_UP && event.actionMasked != MotionEvent.ACTION_CANCEL
        imageView.scrollView?.requestDisallowInterceptTouchEvent(touching)
        // Returning false lets the image view still handle the touch itself.
        return false
    }
}
