/*
 * A @JvmStatic wrapper over ViewBindings.findChildViewById, callable from Java as
 * ViewBinder.findChildViewById. It returns null when no matching child is found.
 */
package app.util

import android.view.View
import androidx.viewbinding.ViewBindings

/** Child lookup for the hand-written bindings. */
object ViewBinder {

    @JvmStatic
    fun findChildViewById(root: View, id: Int): View? = ViewBindings.findChildViewById(root, id)
}
