package com.synoza.utils

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.e_2
import androidx.lifecycle.q_2
import androidx.lifecycle.r_2
import i1.a_2
import mc.y_2
import s2.j_2

class ViewBindingLazyObserver(
    val pendingBlock: y_2<a_2>
) : e_2 {

    /**
     * Bound to the main looper, so posted work always runs on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun b(lifecycleOwner: q_2) {
        // Detach this observer directly from the owner's lifecycle registry
        val registry = lifecycleOwner.a() as r_2
        registry.d("removeObserver")
        registry.b.j(this)

        // pendingBlock runs after b returns, never inline.
        mainHandler
            .post(j_2(pendingBlock))
    }
}
