package com.synoza.utils

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import mc.FragmentViewBindingLazy

class ViewBindingLazyObserver(
    val bindingLazy: FragmentViewBindingLazy<*>
) : LifecycleEventObserver {

    /**
     * Bound to the main looper, so posted work always runs on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onStateChanged(lifecycleOwner: LifecycleOwner, event: Lifecycle.Event) {
        if (event != Lifecycle.Event.ON_DESTROY) return
        // Detach this observer directly from the owner's lifecycle registry
        lifecycleOwner.lifecycle.removeObserver(this)

        // bindingLazy is cleared after onStateChanged returns, never inline.
        mainHandler
            .post { bindingLazy.clear() }
    }
}
