/*
 * Navigates through the screen's nav controller by the settings-to-logs action, so the current
 * destination must define that action.
 */
package actions

import android.view.View
import androidx.navigation.fragment.findNavController
import com.synoza.R
import ui.base.ScreenFragment

/** Opens the logs screen. */
class LogsClickListener(private val screen: ScreenFragment<*>) : View.OnClickListener {
    override fun onClick(v: View) = screen.findNavController().navigate(R.id.action_settingsScreen_to_logsScreen)
}
