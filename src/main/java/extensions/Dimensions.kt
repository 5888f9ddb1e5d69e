/*
 * Converts dp and sp values to pixels using the display metrics of the context, and detaches views
 * from their parent.
 */
package extensions

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import kotlin.math.roundToInt

/**
 * Rounds to the nearest pixel; at density 2.625, 10 dp is 26.25 and becomes 26.
 */
fun Context.dpToPx(dp: Int): Int = dpToPx(dp.toFloat()).roundToInt()

fun Context.dpToPx(dp: Float): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)

/**
 * Same value as the Float overload of dpToPx.
 */
fun Context.dpToPxFloat(dp: Float): Float = dpToPx(dp)

fun View.dpToPx(dp: Int): Int = context.dpToPx(dp)

fun Fragment.dpToPx(dp: Int): Int = requireContext().dpToPx(dp)

/**
 * sp values also include the user's font scale, unlike dp.
 */
fun Context.spToPx(sp: Float): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.displayMetrics)

fun View.spToPx(sp: Float): Float = context.spToPx(sp)

/**
 * A view with no parent, or a parent that is not a ViewGroup, is left as it is.
 */
fun View.removeFromParent() {
    (parent as? ViewGroup)?.removeView(this)
}
