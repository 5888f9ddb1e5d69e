/*
 * Reads resource ids out of styled attribute arrays.
 */
package utils

import android.content.res.TypedArray

object AttrUtils {
    /** The resource id at [index] of [array], 0 when unset. */
    fun getResId(array: TypedArray, index: Int): Int = array.getResourceId(index, 0)
}
