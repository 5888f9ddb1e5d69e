/*
 * Routes on every start from stored state: the saved token decides whether sign-in is needed, then
 * Session.subjectId decides between choosing a subject and the main screen.
 */
package com.synoza.ui

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.synoza.R
import preferences.AppPreferences
import storage.Session
import tasks.AppScope

/**
 * The start destination, with no view: a user with no stored token checks an e-mail first; a
 * signed-in one chooses a subject when the token has none, else goes to the main screen.
 */
class LaunchScreen : Fragment() {

    override fun onStart() {
        super.onStart()
        if (AppPreferences.authToken().isEmpty()) {
            findNavController().navigate(R.id.action_launchScreen_to_checkEmailScreen)
            // return skips the session restart and the subject checks below.
            return
        }
        // A stored sign-in goes on as after logging in: its session starts again.
        AppScope.restart()
        // -1 means no subject chosen.
        if (Session.subjectId == -1) {
            findNavController().navigate(R.id.action_launchScreen_to_selectSubjectScreen)
        } else {
            // Session is initialized only on the way to the main screen.
            Session.initialize()
            findNavController().navigate(R.id.action_launchScreen_to_mainScreen)
        }
    }
}
