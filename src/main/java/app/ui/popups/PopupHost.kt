/*
 * Builds each message as a plain TextView added to the root, fades it in and schedules its own
 * fade-out and removal. Tapping cancels that timer and closes the banner at once. Each call adds a
 * separate banner; nothing replaces or limits earlier ones. showSuccess and handleApiError only
 * choose the text and colour.
 */
package app.ui.popups

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.synoza.R
import com.synoza.api.ApiException
import extensions.dpToPx
import views.fadeIn
import views.fadeOut

/**
 * Shows short messages as a banner across the top of [root] (a screen's or a popup's root), which
 * fades out after a while or when tapped.
 */
class PopupHost(private val root: ViewGroup) {

    /** Shows [message] on [color] for [duration] ms; the returned banner leaves the window when it closes. */
    fun show(message: String, @ColorRes color: Int = R.color.colorPrimary, duration: Long = DURATION): View {
        val banner = TextView(root.context).apply {
            text = message
            setTextColor(Color.WHITE)
            setBackgroundColor(ContextCompat.getColor(context, color))
            val padding = context.dpToPx(16)
            setPadding(padding, padding, padding, padding)
            visibility = View.INVISIBLE
        }
        // These are FrameLayout params with top gravity. They pin the banner to the top only when
        // root lays its children out as a FrameLayout does.
        root.addView(banner, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP))
        banner.fadeIn()
        // The banner is removed only once fadeOut runs its end block, so it stays in the hierarchy
        // during the fade.
        val close = Runnable { banner.fadeOut { root.removeView(banner) } }
        // The pending timer is removed before closing, so a tapped banner is not faded a second
        // time when the duration runs out.
        banner.setOnClickListener { banner.removeCallbacks(close); close.run() }
        // The timer runs on the banner's own message queue, for example after the default 3000 ms.
        banner.postDelayed(close, duration)
        return banner
    }

    fun showSuccess(message: String) = show(message, R.color.alert_success)

    suspend fun handleApiError(key: Enum<*>, e: ApiException) {
        // Shows the exception's message in the error colour for the default duration. An exception
        // with no message gives an empty banner.
        show(e.message.orEmpty(), R.color.alert_error)
    }

    companion object {
        /**
         * Milliseconds a banner stays before it starts fading out.
         */
        const val DURATION = 3000L
    }
}
