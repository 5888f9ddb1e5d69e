/*
 * onHide sits in finally, so the dialog's progress is hidden even when block throws or is
 * cancelled; runWithProgress wraps the whole sequence.
 */
package startTraining

import ui.base.ScreenFragment

/**
 * Runs [block] under the screen's progress while a dialog shows its own ([onShow] until [onHide]),
 * for at least [animDuration] ms.
 */
suspend fun <R> ScreenFragment<*>.withProgress(
    animDuration: Long,
    onShow: () -> Unit,
    onHide: () -> Unit,
    block: suspend () -> R,
): R = runWithProgress(animDuration) {
    onShow()
    try {
        block()
    } finally {
        onHide()
    }
}
