/*
 * Fragment extensions for resolving colors, finding the enclosing ScreenFragment, hiding the
 * keyboard, checking view lifecycle state, and showing snackbars. Others apply a window soft input
 * mode for the fragment's lifetime and suspend until a view lifecycle owner exists. Several of
 * them wrap calls that throw when the fragment is detached or has no view, and turn that failure
 * into false or a no-op.
 */
package com.synoza.utils.extensions

import android.content.Context
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.google.android.material.snackbar.Snackbar
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import ui.base.ScreenFragment
import app.util.getColorCompat

fun Fragment.resolveColor(
    @ColorRes colorRes: Int
): Int {
    // requireContext throws when the fragment is not attached.
    return requireContext()
        .getColorCompat(colorRes)
}

/**
 * This fragment counts as its own host when it is a ScreenFragment; otherwise the parent chain is
 * walked upward.
 */
fun Fragment.findHost(): ScreenFragment<*> {
    if (this is ScreenFragment<*>) return this

    // requireParentFragment throws once the chain reaches a fragment with no parent. A fragment
    // with no ScreenFragment ancestor therefore ends in an exception, not null.
    var fragment = requireParentFragment()
    while (fragment !is ScreenFragment<*>) {
        fragment = fragment.requireParentFragment()
    }

    return fragment
}

fun Fragment.hideKeyboard() {
    // Falls back to the view's root view when nothing has focus; with neither, it returns without doing
    // anything.
    val focused = requireActivity().currentFocus ?: view?.rootView ?: return
    val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(focused.windowToken, 0)
}

fun Fragment.isStateAtLeastCreated(): Boolean = try {
    // getViewLifecycleOwner throws while the fragment has no view; the catch turns that into
    // false.
    viewLifecycleOwner
        .lifecycle
        .currentState >= Lifecycle.State.CREATED
} catch (e: Exception) {
    false
}

fun Fragment.showSnackbar(@StringRes message: Int, duration: Int = Snackbar.LENGTH_SHORT) {
    // A failure in requireView or getString is swallowed, and no snackbar is shown.
    try {
        Snackbar
            .make(requireView(), resources.getString(message), duration)
            .show()
    } catch (e: Exception) {
    }
}

fun Fragment.applySoftInputMode(
    softInputMode: Int
) {
    // The mode in effect at ON_CREATE is restored at ON_DESTROY.
    lifecycle.addObserver(object : LifecycleEventObserver {
        // The observer is added to the fragment's own lifecycle, so a fragment that is already
        // created still receives a replayed ON_CREATE and fills this value.
        var previousSoftInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED

        override fun onStateChanged(lifecycleOwner: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_CREATE) {
                // The current mode is read before the new one is set, so ON_DESTROY can put it
                // back.
                previousSoftInputMode = requireActivity().window.attributes.softInputMode
                requireActivity().window.setSoftInputMode(softInputMode)
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                requireActivity().window.setSoftInputMode(previousSoftInputMode)
            }
        }
    })
}

suspend fun Fragment.awaitViewLifecycleOwner() {
    // Resumes at once when the view lifecycle owner is already set; otherwise waits for the first non-null
    // value.
    return suspendCancellableCoroutine { continuation ->
        if (viewLifecycleOwnerLiveData.value != null) {
            continuation.resume(Unit)
        } else {
            val observer = object : Observer<LifecycleOwner?> {
                override fun onChanged(
                    value: LifecycleOwner?,
                ) {
                    // Null values are ignored and the observer stays registered until a real owner
                    // arrives.
                    value ?: return
                    // The observer is removed before resuming, so the continuation resumes only
                    // once.
                    viewLifecycleOwnerLiveData.removeObserver(this)
                    continuation.resume(Unit)
                }
            }
            viewLifecycleOwnerLiveData.observeForever(
                observer
            )

            // Cancelling the waiting coroutine also unregisters the forever-observer, which would
            // otherwise stay attached to the LiveData.
            continuation.invokeOnCancellation {
                viewLifecycleOwnerLiveData.removeObserver(
                    observer
                )
            }
        }
    }
}
