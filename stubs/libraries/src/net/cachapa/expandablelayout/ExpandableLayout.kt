// Stand-in for the ExpandableLayout library (net.cachapa), which no registry serves here:
// a FrameLayout that shows or hides its content by animating its height, with only the members the app calls.
package net.cachapa.expandablelayout

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * Reads no XML attributes, so it always starts collapsed and animates vertically for 300 ms,
 * unlike the library, which takes the start state, duration, parallax and orientation from
 * attributes.
 */
class ExpandableLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface OnExpansionUpdateListener {
        fun onExpansionUpdate(expansionFraction: Float, state: Int)
    }

    object State {
        const val COLLAPSED = 0
        const val COLLAPSING = 1
        const val EXPANDING = 2
        const val EXPANDED = 3
    }

    private var fraction = 0f
    private var listener: OnExpansionUpdateListener? = null
    private var animator: ValueAnimator? = null

    val isExpanded: Boolean get() = fraction == 1f

    fun setOnExpansionUpdateListener(listener: OnExpansionUpdateListener?) {
        this.listener = listener
    }

    fun setExpanded(expand: Boolean, animate: Boolean) {
        val to = if (expand) 1f else 0f
        animator?.cancel()
        if (!animate || fraction == to) {
            update(to, if (expand) State.EXPANDED else State.COLLAPSED)
            return
        }
        animator = ValueAnimator.ofFloat(fraction, to).apply {
            duration = 300
            addUpdateListener {
                val f = it.animatedValue as Float
                update(f, if (f == to) (if (expand) State.EXPANDED else State.COLLAPSED) else if (expand) State.EXPANDING else State.COLLAPSING)
            }
            start()
        }
    }

    private fun update(f: Float, state: Int) {
        fraction = f
        visibility = if (f == 0f) View.GONE else View.VISIBLE
        requestLayout()
        listener?.onExpansionUpdate(f, state)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(measuredWidth, Math.round(measuredHeight * fraction))
    }
}
