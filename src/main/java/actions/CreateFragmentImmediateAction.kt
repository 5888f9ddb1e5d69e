package actions

import androidx.fragment.app.Fragment
import androidx.fragment.app.commitNow
import com.synoza.ui.MainActivity

/**
 * Adds [fragment] back to the nav host, at once, as its current screen: the screen removed for a
 * language change is built again in the new language.
 */
class CreateFragmentImmediateAction(
    private val activity: MainActivity,
    private val fragment: Fragment,
) : Runnable {
    override fun run() {
        val host = activity.navHostFragment
        host.childFragmentManager.commitNow {
            add(host.id, fragment)
            setPrimaryNavigationFragment(fragment)
        }
    }
}
