/*
 * Function object that calls openPlayMarket on the given screen.
 */
package ui.base

private class OpenPlayMarketAction(private val screen: ScreenFragment<*>) : () -> Unit {
  override fun invoke() {
    screen.openPlayMarket()
  }
}
