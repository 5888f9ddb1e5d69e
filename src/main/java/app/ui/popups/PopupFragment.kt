/*
 * Base for overlay popups whose root view fades in while the content grows from half size with an
 * overshoot. Back presses and clicks on the backdrop close the popup only when dismissOnClick is
 * set. Closing fades the root out, then removes the fragment and runs an optional callback. API
 * errors go to a PopupHost wrapping the root view.
 */
package app.ui.popups

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import com.synoza.R
import com.synoza.api.ApiException
import kotlinx.coroutines.launch
import lifecycle.scopeOf
import model.LoadState
import ui.base.DataFragment
import views.fadeIn
import views.fadeOut

abstract class PopupFragment<T>(layoutRes: Int, val dismissOnClick: Boolean, val retainOnRestore: Boolean)
    : DataFragment<T>(layoutRes) {

    val animDuration: Long = 300

    var popupContentView: View? = null
    var popupHost: PopupHost? = null

    override fun onBackPressed() {
        if (dismissOnClick) close()
    }

    suspend override fun onApiError(contentId: Enum<*>, error: ApiException) {
        popupHost?.handleApiError(contentId, error)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state means a restore; unless retainOnRestore is set, the popup removes itself
        // instead of reappearing.
        if (!retainOnRestore && savedInstanceState != null) {
            parentFragmentManager.beginTransaction().remove(this).commit()
        }
    }

    override suspend fun onResultData(dataMap: Map<Enum<*>, LoadState>) {}

    override fun showContent() {}

    fun close(onClose: (() -> Unit)? = null) {
        requireView().fadeOut(animDuration) {
            // Removal waits for the fade-out to finish, and onClose runs only after the removal is
            // committed.
            scopeOf(this).launch {
                parentFragmentManager.beginTransaction().remove(this@PopupFragment).commit()
                onClose?.invoke()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment keeps no references to the destroyed view hierarchy.
        popupContentView = null
        popupHost = null
    }

    /** Closes [popup], then runs [onClosed]. */
    class PopupCloseAction(private val popup: PopupFragment<*>, private val onClosed: () -> Unit) : () -> Unit {
        override fun invoke() = popup.close(onClosed)
    }

    // Animation handling
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        popupHost = PopupHost(view as ViewGroup)
        view.setOnClickListener { if (dismissOnClick) close() }

        popupContentView = view.findViewById(R.id.layoutContent)
        // The empty listener consumes clicks on the content, so they never reach the root's
        // dismiss listener.
        popupContentView?.setOnClickListener { }

        view.visibility = View.INVISIBLE
        view.fadeIn(animDuration)

        popupContentView?.apply {
            // From 0.5, the overshoot interpolator with tension 1.5 scales briefly past 1 before
            // settling at full size.
            scaleX = 0.5f
            scaleY = 0.5f
            animate()
                .setDuration(animDuration)
                .setInterpolator(OvershootInterpolator(1.5f))
                .scaleX(1f)
                .scaleY(1f)
        }
    }

}
