/*
 * Watches navigation inside the payment dialog's WebView and acts on it. After each page finishes,
 * a short delay replaces the loading spinner with the WebView. A result URL records success if it
 * contains "success" and closes the dialog a second later. A cancel URL closes the dialog at once.
 * Both delayed jobs are stored on the dialog so that dismissal can cancel them.
 */
package dialogs

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import animation.hideAnimated
import animation.showAnimated
import app.extensions.logWithDefaultTag
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.synoza.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PaymentWebViewClient(
    private val dialog: PaymentDialog,
    private val scope: CoroutineScope
) : WebViewClient() {

    override fun onPageFinished(view: WebView, url: String) {
        // This runs after every finished page, and each run replaces the job stored by the
        // previous one.
        dialog.webViewJob = scope.launch {
            delay(200)
            dialog.findViewById<CircularProgressIndicator>(R.id.indicatorLoading).hideAnimated()
            dialog.findViewById<WebView>(R.id.webView).showAnimated()
            dialog.webViewJob = null
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.url.toString()
        logWithDefaultTag("shouldOverrideUrlLoading: $url")
        // Returning true keeps the WebView from loading a result or cancel URL itself; for any
        // other URL it returns false and the WebView loads it.
        return if (url.startsWith("https://app.example/result/")) {
            // The check looks for "success" anywhere in the URL, not only in the last segment.
            if (url.contains("success")) {
                dialog.paymentSucceeded = true
            }
            // Give the result page a moment before closing the dialog
            dialog.closeJob = scope.launch {
                delay(1000)
                dialog.dismiss(null)
                dialog.closeJob = null
            }
            true
        } else if (url == "https://app.example/cancel") {
            dialog.dismiss(null)
            true
        } else {
            false
        }
    }
}
