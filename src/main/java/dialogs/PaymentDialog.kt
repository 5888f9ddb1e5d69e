/*
 * Shows a payment page in a WebView inside a dialog that slides up from below. Setup in init wires
 * the back and close buttons, attaches PaymentWebViewClient, and loads the URL with device, auth,
 * locale and timezone headers. The client writes the two job fields and the success flag, and it
 * calls dismiss. When the dialog is dismissed, onDismissed cancels any pending job and calls
 * onComplete only if the client marked the payment as successful.
 */
package dialogs

import android.content.Context
import android.view.View
import android.widget.ImageButton
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import preferences.AppPreferences
import app.util.screenHeight
import com.synoza.App
import com.synoza.BuildConfig
import com.synoza.R
import kotlinx.coroutines.Job

class PaymentDialog(
    context: Context,
    lifecycle: Lifecycle,
    url: String,
    private val onComplete: () -> Unit
) : BaseDialog(
    context, lifecycle, R.layout.dialog_payment, true
) {

    /**
     * Set by PaymentWebViewClient to the delayed job that reveals the page; it is cleared when
     * that job finishes.
     */
    var webViewJob: Job? = null
    /**
     * Set by PaymentWebViewClient to the delayed auto-close job after a result URL is seen.
     */
    var closeJob: Job? = null
    var paymentSucceeded = false

    /**
     * Cancelling both jobs stops a delayed step from touching the dialog's views after dismissal.
     */
    override fun onDismissed() {
        webViewJob?.cancel()
        closeJob?.cancel()
        if (paymentSucceeded) {
            onComplete()
        }
    }

    override val contentView: View? get() {
        return findViewById<LinearLayout>(R.id.layoutContent)
    }

    override fun animateIn(view: View?) {
        if (view == null) return
        // The content starts one third of the screen height below its place and slides up to zero
        // offset.
        view.translationY = context.screenHeight / 3F
        view.animate()
            .setDuration(animDuration)
            .translationY(0F)
    }

    override fun onContentHiding(view: View?) {
        if (view == null) return
        view.animate()
            .setDuration(animDuration)
            .translationY(context.screenHeight / 3F)
    }

    init {
        window?.apply {
            decorView.apply {
                // xor toggles the flag, clearing it if it was set and setting it if it was not.
                systemUiVisibility =
                    systemUiVisibility xor View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }
        }
        findViewById<ImageButton>(R.id.buttonBack).apply {
            setOnClickListener {
                // Back steps through the WebView's history first and closes the dialog only when
                // there is nothing left to go back to.
                if (this@PaymentDialog.findViewById<WebView>(R.id.webView).canGoBack()) {
                    this@PaymentDialog.findViewById<WebView>(R.id.webView).goBack()
                } else {
                    dismiss(null)
                }
            }
        }
        findViewById<ImageButton>(R.id.buttonClose).apply {
            setOnClickListener {
                dismiss(null)
            }
        }
        val scope = lifecycle.coroutineScope
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG)
        findViewById<WebView>(R.id.webView).webViewClient =
            PaymentWebViewClient(this, scope)
        val devices = App.deviceId.value
        val authorization = App.instance.authToken
        val timezoneOffset = App.timezoneOffset.value.toString()
        // These headers are passed with this one load request.
        val additionalHttpHeaders = mapOf(
            "device" to devices,
            "authorization" to authorization,
            "company-id" to (-1).toString(),
            "locale" to AppPreferences.language.code,
            "timezoneoffset" to timezoneOffset
        )
        findViewById<WebView>(R.id.webView).loadUrl(url, additionalHttpHeaders)
    }
}
