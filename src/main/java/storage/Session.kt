/*
 * Writes the server's token data into AppPreferences' file under its public keys, and keeps a
 * separate session file that initialize wipes.
 */
package storage

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.synoza.App
import com.synoza.api.responses.TokenResponse
import preferences.AppPreferences

/**
 * The signed-in session: the token and subject the server gave, and [prefs] for state that lasts
 * one session.
 */
object Session {

    /**
     * Looked up on each access; Android returns the same instance for the same file name.
     */
    val prefs: SharedPreferences
        get() = App.instance.getSharedPreferences("session", Context.MODE_PRIVATE)

    val userId: Int get() = AppPreferences.userId()

    /** The subject of the stored token; -1 when none is chosen yet. */
    val subjectId: Int get() = AppPreferences.preferences.getInt(AppPreferences.SUBJECT_ID, -1)

    fun save(token: TokenResponse) {
        // All three keys go in one edit, so they are applied together.
        AppPreferences.preferences.edit {
            putString(AppPreferences.AUTH_TOKEN, token.token)
            putInt(AppPreferences.SUBJECT_ID, token.subjectId)
            putInt(AppPreferences.USER_ID, token.userId)
        }
    }

    /** Starts a fresh session state before the main screen opens. */
    fun initialize() {
        prefs.edit { clear() }
    }
}
