/*
 * Shows or hides an error panel for an ApiException. A non-null exception fills in the message,
 * shows the exception text only in the dev build, points the retry button at that exception's
 * retry callback and makes the panel visible. A null exception hides the panel. The companion show
 * looks up a string resource and passes the text to update.
 */
package com.synoza.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.google.android.material.button.MaterialButton
import com.synoza.BuildConfig
import com.synoza.R
import com.synoza.api.ApiException
import views.fadeIn
import views.fadeOut

class ExceptionLoadingView : LinearLayout {
    /**
     * A click invokes the exception's retry callback if one is set; with a null retry the click
     * does nothing.
     */
    private class RetryClickListener(private val exception: ApiException) : OnClickListener {
        override fun onClick(view: View) {
            exception.retry?.invoke()
        }
    }

    /**
     * The layout is inflated into this view, so its children become direct children of the
     * vertical, centred LinearLayout.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_exeption_loading, this)
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
    }

    fun update(e: ApiException?, text: String, animate: Boolean) {
        if (e != null) {
            // The message text changes only when an exception is given; the hide path leaves the
            // old text in place.
            findViewById<TextView>(R.id.textError).text = text
            // Exception details are shown only in the dev build
            if (BuildConfig.APPLICATION_ID == "com.synoza.dev") {
                findViewById<TextView>(R.id.textException).text = e.toString()
                findViewById<TextView>(R.id.textException).isVisible = true
            } else {
                findViewById<TextView>(R.id.textException).isVisible = false
            }
            // Each call installs a new listener that replaces the previous one, so the button
            // always retries the most recent exception.
            findViewById<MaterialButton>(R.id.buttonTryAgain).setOnClickListener(RetryClickListener(e))
            if (animate) {
                fadeIn(200L)
            } else {
                isVisible = true
            }
        } else if (!isGone) {
            if (animate) {
                fadeOut(200L)
            } else {
                isGone = true
            }
        }
    }

    companion object {
        fun show(
            view: ExceptionLoadingView,
            e: ApiException?,
            @StringRes textResId: Int = R.string.error_exception,
            animate: Boolean = true,
        ) {
            // For example, show(view, e) uses R.string.error_exception and animates, while
            // show(view, null) hides the view with a fade-out.
            view.update(e, view.context.getString(textResId), animate)
        }
    }
}
