// Stand-in for the TopSnackbar library (com.androidadvance), which no registry serves here:
// a message bar shown at the top of the screen for a while, with only the members the app calls.
package com.androidadvance.topsnackbar

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat

class TSnackbar private constructor(private val parent: ViewGroup, text: CharSequence, private val duration: Int) {

    val view: TextView = TextView(parent.context).apply {
        this.text = text
        gravity = Gravity.CENTER_VERTICAL
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP)
    }

    fun setIconLeft(drawableRes: Int, sizeDp: Float): TSnackbar {
        val size = (sizeDp * view.resources.displayMetrics.density).toInt()
        val icon = ContextCompat.getDrawable(view.context, drawableRes)?.apply { setBounds(0, 0, size, size) }
        view.setCompoundDrawables(icon, null, null, null)
        return this
    }

    fun setIconPadding(padding: Int): TSnackbar {
        view.compoundDrawablePadding = padding
        return this
    }

    fun show() {
        parent.addView(view)
        // The bar is added at once and removed after a fixed delay, with no slide animation or
        // queue; the library animates it and shows one bar at a time.
        view.postDelayed({ parent.removeView(view) }, if (duration == LENGTH_LONG) 2750L else 1500L)
    }

    companion object {
        const val LENGTH_SHORT = -1
        const val LENGTH_LONG = 0

        @JvmStatic
        fun make(view: View, text: CharSequence, duration: Int): TSnackbar {
            var parent: View? = view
            while (parent != null && parent !is FrameLayout) parent = parent.parent as? View
            return TSnackbar((parent ?: view.rootView) as ViewGroup, text, duration)
        }
    }
}
