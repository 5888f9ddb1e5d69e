/*
 * Launches a coroutine that waits 200 ms and then captures the given dialog through
 * DialogScreenshot.
 */
package app.learn

import android.app.Dialog
import app.extensions.launch
import app.screenshot.DialogScreenshot
import com.synoza.ui.learn.LearnScreen
import kotlinx.coroutines.delay

internal fun LearnScreen.takeLargeRewardScreenshot(dialog: Dialog) {
    launch {
        delay(200)
        DialogScreenshot.capture(dialog, requireActivity())
    }
}
