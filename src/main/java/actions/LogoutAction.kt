/*
 * Works in a fixed order. The three keys leave the preferences in one edit, applied rather than
 * committed. Then Session.initialize() runs, then the launch-screen navigation for screen.
 */
package actions

import androidx.core.content.edit
import preferences.AppPreferences
import storage.Session
import ui.base.LaunchScreenNavigation
import ui.base.ScreenFragment

/** Logs out: the stored token, user and subject are dropped, and the launch screen sends the user to the e-mail check. */
class LogoutAction(private val screen: ScreenFragment<*>) : () -> Unit {
    override fun invoke() {
        AppPreferences.preferences.edit {
            remove(AppPreferences.AUTH_TOKEN)
            remove(AppPreferences.USER_ID)
            remove(AppPreferences.SUBJECT_ID)
        }
        Session.initialize()
        LaunchScreenNavigation(screen).invoke()
    }
}
