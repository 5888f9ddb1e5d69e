/*
 * Turns an ApiException into one reaction on the screen, checked in a fixed order. A 401 or 403
 * sends the screen to its token error, a 426 shows a forced update popup, and any other code shows
 * its message as a banner or as a popup with an optional retry. The 401/403 and 426 cases run even
 * when showError is false, since only the final display step checks it. The banner path stores the
 * shown view on the screen and clears that reference once the view detaches.
 */
package ui.base

import android.view.View
import com.synoza.R
import com.synoza.api.ApiException
import java.net.HttpURLConnection

class ApiErrorHandler(
  private val exception: ApiException,
  private val screen: ScreenFragment<*>,
  private val showError: Boolean,
  private val useSnackbar: Boolean,
  private val duration: Long,
  private val onRetry: (() -> Unit)?
) {

  fun handle() {
    if (exception.statusCode in arrayOf(
        // HTTP Status Code 401 - Unauthorized
        HttpURLConnection.HTTP_UNAUTHORIZED,

        // HTTP Status Code 403 - Forbidden
        HttpURLConnection.HTTP_FORBIDDEN
      )
    ) {
      screen.showTokenError()
      return
    }

    // For example, 503 maps to the network communication string, while 426 and any other code fall
    // back to the exception message, or empty text when it has none.
    val errorMessage = when (exception.statusCode) {
      // HTTP Status Code 500 - Internal Server Error
      HttpURLConnection.HTTP_INTERNAL_ERROR -> screen.getString(R.string.error_server)

      // HTTP Status Code 503 - Service Unavailable
      HttpURLConnection.HTTP_UNAVAILABLE -> screen.getString(R.string.error_network_communication)

      else -> exception.message ?: ""
    }

    // Status code 426 Upgrade requested
    if (exception.statusCode == 426) {
      screen.showSimplePopup(
        cancelable = false,
        positiveActionText = screen.getString(R.string.common_update_app),
        onPositiveAction = screen::openPlayMarket,
        text = errorMessage
      )
      return
    }

    if (!showError) {
      return
    }

    if (useSnackbar) {
      // The returned view is kept in errorBanner until it leaves the window.
      screen.errorBanner = screen.errorHost?.show(errorMessage, R.color.alert_error, duration)
      // If the view is already detached, no detach callback would ever fire, so the reference is
      // cleared at once.
      val errorView = screen.errorBanner
      if (errorView != null) {
        // Drop the reference once the error view leaves the window
        if (!errorView.isAttachedToWindow) {
          screen.errorBanner = null
        } else {
          errorView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) {}

            override fun onViewDetachedFromWindow(view: View) {
              errorView.removeOnAttachStateChangeListener(this)
              screen.errorBanner = null
            }
          })
        }
      }
    } else {
      // useSnackbar is always false in this branch, so neither popup is cancelable.
      if (onRetry == null) {
        screen.showSimplePopup(
          cancelable = useSnackbar,
          text = errorMessage
        )
      } else {
        screen.showSimplePopup(
          cancelable = useSnackbar,
          negativeActionText = screen.getString(R.string.common_cancel),
          positiveActionText = screen.getString(R.string.common_try_again),
          text = errorMessage,
          onPositiveAction = onRetry
        )
      }
    }
  }
}
