/*
 * Inflates a layout only after checking that a required argument is non-null.
 */
package pagination

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

object LayoutInflaterUtil {

    /** Inflates [layout] for [parent]; [checked], the argument called [name], must not be null. */
    fun inflate(checked: Any?, name: String, @LayoutRes layout: Int, parent: ViewGroup, attach: Boolean): View {
        // A null argument throws IllegalArgumentException before inflating; for example, the name
        // "item" gives "item must not be null".
        requireNotNull(checked) { "$name must not be null" }
        // When attach is true, LayoutInflater returns the parent instead of the inflated view.
        return LayoutInflater.from(parent.context).inflate(layout, parent, attach)
    }
}
