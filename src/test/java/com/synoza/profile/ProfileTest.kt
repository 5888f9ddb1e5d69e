/*
 * Drives the profile area through SignedInTest. Starting signed in, the tests open the profile and
 * settings and check the shown user and counts, a name edit that replaces the auth token, the
 * refusal of an unchanged email, the support form, log out, and the logs list. Waits poll both the
 * nav controller's destination and the views. Assertions compare against the server's live user
 * record and the app's API answers.
 */
package com.synoza.profile

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.synoza.App
import com.synoza.R
import com.synoza.SignedInTest
import com.synoza.ui.logs.LogsAdapter
import com.synoza.ui.profile.views.ProfileCountView
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import logging.LogStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import preferences.AppPreferences

/** Profile, profile edit, settings, support and logs, through MainActivity against the stub server. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest : SignedInTest() {

    /**
     * Read fresh each time, so it reflects the edits the app sent to the server.
     */
    private val anna get() = server.state.users.first { it.id == 1 }

    private fun openProfile() {
        start("anna@example.com")
        tap(R.id.buttonProfile)
        // Waits for both the destination and the bound name, since the screen can be current
        // before the user's data is shown.
        waitFor { navController.currentDestination?.id == R.id.profileScreen && find<TextView>(R.id.textName)?.text == anna.name }
    }

    private fun openSettings() {
        openProfile()
        tap(R.id.buttonSettings)
        waitFor { find<View>(R.id.buttonSupport)?.isShown == true }
    }

    /**
     * find gives null if the view is missing, and the !! then fails the test.
     */
    private fun count(id: Int) = find<ProfileCountView>(id)!!.findViewById<TextView>(R.id.textCount).text.toString()

    @Test
    fun profileShowsTheUserAndTheirCounts() {
        openProfile()
        // The expected counts come from the app's API with the current token, not from fixed
        // numbers.
        val counts = runBlocking { App.api.getCounts() }
        assertEquals("#${anna.id}", text(R.id.textUserId))
        assertEquals(listOf(anna.email, anna.phone, "Arabic"), listOf(text(R.id.textEmail), text(R.id.textPhone), text(R.id.textSubject)))
        assertEquals(listOf("${anna.points}", "${counts.wordCount.value}", "${counts.phraseCount.value}", "${counts.missionCount.value}"),
            listOf(count(R.id.countPoints), count(R.id.countWords), count(R.id.countPhrases), count(R.id.countMissions)))
        // For this user the theses count is hidden and the payments button is shown.
        assertFalse(find<View>(R.id.countTheses)!!.isShown)
        assertTrue(find<View>(R.id.buttonPayments)!!.isShown)
        assertEquals(server.state.seed.company.name, text(R.id.textCompanyName))
    }

    @Test
    fun nameChangeIsSentWithItsTokenSavedAndAnUnchangedEmailIsRefused() {
        openProfile()
        tap(R.id.buttonUserEdit)
        waitFor { find<TextView>(R.id.textEmail)?.isShown == true && text(R.id.textEmail) == anna.email }
        tap(R.id.buttonName)
        idle(Duration.ofMillis(500))
        find<EditText>(R.id.editName)!!.setText("Anna Maria")
        // The token from before the save is kept: the server must map the new token to the same
        // user, and the two tokens must differ.
        val token = AppPreferences.authToken()
        tap(R.id.buttonSave)
        waitFor { anna.name == "Anna Maria" && text(R.id.textName) == "Anna Maria" }
        assertEquals(anna.id, server.state.tokens[AppPreferences.authToken()])
        assertTrue(AppPreferences.authToken() != token)

        // Back from the name editor lands on the edit-profile screen.
        activity.onBackPressed()
        idle(Duration.ofMillis(500))
        assertEquals(R.id.editProfileScreen, navController.currentDestination?.id)
        tap(R.id.buttonEmail)
        idle(Duration.ofMillis(500))
        assertEquals(anna.email, find<EditText>(R.id.editEmail)!!.text.toString())
        // Saving the unchanged email shows the enter-new error, and the server's email stays the
        // same.
        tap(R.id.buttonSave)
        idle(Duration.ofSeconds(1))
        assertEquals(activity.getString(R.string.validation_email_enter_new), find<TextInputLayout>(R.id.textLayoutEmail)!!.error)
        assertEquals("anna@example.com", anna.email)
    }

    @Test
    fun supportMessageIsSentOnlyWithTextAndARefusalShowsTheServersError() {
        openSettings()
        tap(R.id.buttonSupport)
        waitFor { find<View>(R.id.buttonSendMessage)?.isShown == true }
        val send = find<Button>(R.id.buttonSendMessage)!!
        // A message of only spaces leaves send disabled.
        find<EditText>(R.id.editMessage)!!.setText("   ")
        assertFalse(send.isEnabled)
        send.performClick() // a refused message: the server's error shows and the app runs on
        waitFor { textShown("The message is empty") }
        find<EditText>(R.id.editMessage)!!.setText("The audio does not play")
        assertTrue(send.isEnabled)
        send.performClick()
        // The server records each support message as a subject and text pair, here with the
        // subject Question.
        waitFor { anna.supportMessages.lastOrNull() == ("Question" to "The audio does not play") }
        waitFor { textShown(activity.getString(R.string.support_popup_subjects_success_message)) }
        // Six seconds later the support form is gone.
        idle(Duration.ofSeconds(6))
        assertTrue(find<View>(R.id.buttonSendMessage) == null)
    }

    @Test
    fun logOutAfterConfirmingLandsOnTheEmailCheck() {
        openSettings()
        tap(R.id.buttonLogout)
        waitFor { find<View>(R.id.buttonPositive)?.isShown == true }
        tap(R.id.buttonPositive)
        waitFor { navController.currentDestination?.id == R.id.checkEmailScreen }
        assertEquals("", AppPreferences.authToken())
    }

    @Test
    fun aWrittenLogIsListedShownAndDeleted() {
        // Written straight into the log directory before settings open, so the logs list finds it.
        val file = File(LogStorage.logDir(), "test.log").apply { writeText("a line of the log") }
        openSettings()
        tap(R.id.buttonLogs)
        val list = { find<RecyclerView>(R.id.recyclerLogs) }
        // Waits until the adapter holds the file and its row is laid out, since both are needed
        // before clicking.
        waitFor { (list()?.adapter as LogsAdapter?)?.items?.any { it.name == "test.log" } == true && row(R.id.recyclerLogs, "test.log") != null }
        row(R.id.recyclerLogs, "test.log")!!.findViewById<View>(R.id.buttonView).performClick()
        waitFor { text(R.id.textLog) == "a line of the log" }
        tap(R.id.buttonCloseLog)
        // Closing hides layoutLog; the row's delete button then removes both the row and the file.
        waitFor { !find<View>(R.id.layoutLog)!!.isShown }
        row(R.id.recyclerLogs, "test.log")!!.findViewById<View>(R.id.buttonDelete).performClick()
        waitFor { row(R.id.recyclerLogs, "test.log") == null }
        assertFalse(file.exists())
    }

    /**
     * Matches only a shown TextView whose whole text is equal.
     */
    private fun textShown(text: String): Boolean {
        fun walk(view: View): Boolean = (view is TextView && view.isShown && view.text.toString() == text) ||
            (view is android.view.ViewGroup && (0 until view.childCount).any { walk(view.getChildAt(it)) })
        return walk(activity.window.decorView)
    }
}
