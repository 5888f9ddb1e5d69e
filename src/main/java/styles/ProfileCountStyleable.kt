/*
 * Exposes the view's generated styleable array for reading its attributes.
 */
package styles

import com.synoza.R

/** The attributes of ProfileCountView: 0 its icon, 1 its title. */
object ProfileCountStyleable {
    val attrs: IntArray get() = R.styleable.ProfileCountView
}
