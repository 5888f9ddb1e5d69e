package app.extensions

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

fun Fragment.dimenPx(@DimenRes id: Int): Int = resources.getDimensionPixelSize(id)

fun Fragment.dimension(@DimenRes id: Int): Float = resources.getDimension(id)

suspend fun <T> Flow<T>.collectValues(action: suspend (T) -> Unit) = collect { action(it) }

/** Runs [block] in the scope of the fragment's view: cancelled when the view is destroyed. */
fun Fragment.launch(block: suspend CoroutineScope.() -> Unit): Job =
    viewLifecycleOwner.lifecycleScope.launch(block = block)

fun View.setMargins(left: Int, top: Int, right: Int, bottom: Int) =
    updateLayoutParams<ViewGroup.MarginLayoutParams> { setMargins(left, top, right, bottom) }

fun View.setBackgroundTint(@ColorInt color: Int) {
    backgroundTintList = ColorStateList.valueOf(color)
}
