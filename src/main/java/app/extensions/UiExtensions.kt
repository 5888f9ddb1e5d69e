/*
 * Thin wrappers over resources, flows and layout params. dimenPx rounds a dimension to whole
 * pixels, while dimension keeps the fraction.
 */
package app.extensions

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import kotlinx.coroutines.flow.Flow

fun Fragment.dimenPx(@DimenRes id: Int): Int = resources.getDimensionPixelSize(id)

fun Fragment.dimension(@DimenRes id: Int): Float = resources.getDimension(id)

suspend fun <T> Flow<T>.collectValues(action: suspend (T) -> Unit) = collect { action(it) }

/**
 * The view's layout params must be MarginLayoutParams, since updateLayoutParams casts them to that
 * type.
 */
fun View.setMargins(left: Int, top: Int, right: Int, bottom: Int) =
    updateLayoutParams<ViewGroup.MarginLayoutParams> { setMargins(left, top, right, bottom) }

/**
 * Tints the background with one colour for every state.
 */
fun View.setBackgroundTint(@ColorInt color: Int) {
    backgroundTintList = ColorStateList.valueOf(color)
}
