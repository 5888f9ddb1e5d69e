package com.synoza.utils.extensions

import android.content.Context
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.y0_2
import androidx.lifecycle.e_2
import androidx.lifecycle.k_2
import androidx.lifecycle.q_2
import androidx.lifecycle.w_2
import com.google.android.material.snackbar.Snackbar
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import ui.base.ScreenFragment
import app.util.getColorCompat

fun Fragment.resolveColor(
    @ColorRes colorRes: Int
): Int {
    return l0()
        .getColorCompat(colorRes)
}

/**
 * This fragment counts as its own host when it is a ScreenFragment; otherwise the m0() chain is
 * walked upward.
 */
fun Fragment.findHost(): ScreenFragment<*> {
    if (this is ScreenFragment<*>) return this

    var fragment = m0()
    while (fragment !is ScreenFragment<*>) {
        fragment = fragment.m0()
    }

    return fragment as ScreenFragment<*>
}

fun Fragment.hideKeyboard() {
    // Falls back to T's root view when nothing has focus; with neither, it returns without doing
    // anything.
    val focused = k0().currentFocus ?: T?.rootView ?: return
    val imm = k0().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(focused.windowToken, 0)
}

/**
 * Any exception reports false instead of propagating.
 */
fun Fragment.isStateAtLeastCreated(): Boolean = try {
    (H() as y0_2)
        .apply { e() }
        .q.c >= k_2.c_2.CREATED
} catch (e: Exception) {
    false
}

fun Fragment.showSnackbar(@StringRes message: Int, duration: Int = Snackbar.LENGTH_SHORT) {
    try {
        // Failures are swallowed, so no snackbar and no error appear.
        Snackbar
            .j(n0(), B().getString(message), duration)
            .k()
    } catch (e: Exception) {
    }
}

fun Fragment.applySoftInputMode(
    softInputMode: Int
) {
    // The mode in effect before a is restored in e; if e runs without a, UNSPECIFIED is applied.
    c0_3.a(object : e_2 {
        var previousSoftInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED

        override fun a(lifecycleOwner: q_2) {
            previousSoftInputMode = k0().window.attributes.softInputMode
            k0().window.setSoftInputMode(
                softInputMode,
            )
        }

        override fun e(lifecycleOwner: q_2) {
            k0().window.setSoftInputMode(
                previousSoftInputMode
            )
        }
    })
}

suspend fun Fragment.awaitViewLifecycleOwner() {
    // Resumes at once when e0.d() already has a value; otherwise waits for the first non-null
    // value.
    return suspendCancellableCoroutine { continuation ->
        if (e0.d() != null) {
            continuation.resume(Unit)
        } else {
            val observer = object : w_2<q_2?> {
                override fun a(
                    value: q_2?,
                ) {
                    // Null values are ignored, so the coroutine keeps waiting.
                    value ?: return
                    e0.h(this)
                    continuation.resume(Unit)
                }
            }
            e0.e(
                observer
            )

            // Cancellation removes the observer so it cannot resume later.
            continuation.invokeOnCancellation {
                e0.h(
                    observer
                )
            }
        }
    }
}
