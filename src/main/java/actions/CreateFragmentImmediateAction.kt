/*
 * A new instance of the old fragment's class is made by name through the child fragment manager's
 * factory and given the old arguments. It is then added to the nav host's container under the old
 * tag.
 */
package actions

import androidx.fragment.app.Fragment
import androidx.fragment.app.commitNow
import com.synoza.ui.MainActivity

/**
 * Creates the nav host's removed screen [fragment] anew, at once, as its current screen: a new
 * instance of its class with its arguments and tag, built in the new language after a language change.
 */
class CreateFragmentImmediateAction(
    private val activity: MainActivity,
    private val fragment: Fragment,
) : Runnable {
    override fun run() {
        val host = activity.navHostFragment
        val screen = host.childFragmentManager.fragmentFactory
            .instantiate(activity.classLoader, fragment.javaClass.name)
            .apply { arguments = fragment.arguments }
        // commitNow finishes the transaction before run returns.
        host.childFragmentManager.commitNow {
            add(host.id, screen, fragment.tag)
            setPrimaryNavigationFragment(screen)
        }
    }
}
