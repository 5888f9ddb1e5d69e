/*
 * Shows a full-screen dialog with enter and exit animations as soon as it is constructed, so
 * callers never call show themselves. Subclasses supply contentView for the scale-in and override
 * onContentHiding and onDismissed. dismiss drives the exit animation and calls those hooks, and
 * the owner's lifecycle forces a dismiss when its scope ends.
 */
package dialogs

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import androidx.annotation.LayoutRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import animations.animateOut
import views.fadeIn
import com.synoza.R
import kotlinx.coroutines.awaitCancellation

abstract class BaseDialog(
    context: Context,
    val lifecycle: Lifecycle,
    @LayoutRes layoutId: Int,
    val cancelable: Boolean = true,
) : Dialog(context, R.style.AppTheme_Dialog) {
    val animDuration = 300L

    // views

    val rootView by lazy {
        // Throws if the window or its content frame is missing. setContentView runs first in init,
        // so the frame exists by the time this is read.
        window?.decorView?.findViewById<View>(android.R.id.content)!!
    }

    init {
        setContentView(layoutId)
        setCancelable(cancelable)

        window?.let {
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            it.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                it.decorView.systemUiVisibility =
                    it.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }

        // detect cancel action
        if (cancelable) {
            // A tap on the full-screen root, outside any child that consumes clicks, dismisses the
            // dialog.
            rootView.setOnClickListener { dismiss(null) }
        }

        rootView.visibility = View.INVISIBLE
        rootView.fadeIn(animDuration)
        animateIn(contentView)

        super.show()

        // lifecycle.coroutineScope is cancelled when the owner is destroyed, so the finally block
        // dismisses the dialog then. By that point the state is DESTROYED, so the check in dismiss
        // skips the callback and onDismissed.
        lifecycle.coroutineScope.launchWhenCreated {
            try {
                awaitCancellation()
            } finally {
                dismiss(null)
            }
        }
    }

    abstract val contentView: View?

    // animations

    open fun animateIn(view: View?) {
        view ?: return
        view.scaleX = 0.5f
        view.scaleY = 0.5f
        // Overshoot tension 1.5 makes the view grow past full size before it settles at scale 1.
        view.animate()
            .setDuration(animDuration)
            .setInterpolator(OvershootInterpolator(1.5f))
            .scaleX(1f)
            .scaleY(1f)
    }

    fun dismiss(callback: (() -> Unit)? = null) {
        rootView.animateOut(animDuration) {
            cancel()

            // callbacks only run while the owner's lifecycle is still at least CREATED
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                callback?.invoke()
                onDismissed()
            }
        }
        // Runs right after animateOut is started, not from its completion block.
        onContentHiding(contentView)
    }

    open fun onContentHiding(view: View?) {
        // do nothing
    }

    open fun onDismissed() {
        // do nothing
    }

    override fun onBackPressed() {
        if (cancelable) dismiss(null)
    }
}
