/*
 * Hides the screen's loading dim by shrinking its layout size to zero, and does nothing when there
 * is no dim.
 */
package ui.base

internal class HideViewAction(private val screen: ScreenFragment<*>) : () -> Unit {
  override fun invoke() =
    screen.loadingDim?.let { view ->
      view.layoutParams = view.layoutParams.apply {
        width = 0
        height = 0
      }
    } ?: Unit
}
