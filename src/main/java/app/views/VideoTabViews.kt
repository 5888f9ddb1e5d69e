/*
 * View helpers. One reassigns layoutParams, which requests a new layout, only when the width
 * actually changes. The other removes the view from layout.
 */
package app.views

import android.view.View

/** Resizes the view from [oldWidth] to [newWidth] pixels. */
fun View.setLayoutWidth(oldWidth: Int, newWidth: Int) {
    if (oldWidth != newWidth) layoutParams = layoutParams.apply { width = newWidth }
}

fun View.hide() {
    visibility = View.GONE
}
