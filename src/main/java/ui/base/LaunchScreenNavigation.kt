/*
 * Function object that navigates the screen to the launch screen through a global navigation
 * action.
 */
package ui.base

import androidx.navigation.fragment.findNavController
import com.synoza.R

internal class LaunchScreenNavigation(private val screen: ScreenFragment<*>) : () -> Unit {
  override fun invoke() {
    screen.findNavController().navigate(R.id.action_global_launchScreen)
  }
}
