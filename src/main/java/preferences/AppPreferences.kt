/*
 * Wraps one private SharedPreferences file behind typed accessors, and init must run before any
 * member is used, since the file and the Float settings are lateinit. User info and the two Float
 * settings are mirrored in state flows that are set right after each write, so the UI follows
 * stored values without reading the file again.
 */
package preferences

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.config.Language
import com.synoza.App
import com.synoza.models.UserInfo
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import storage.UnreadState

/**
 * The app's stored settings and account data, over one SharedPreferences file; the values the UI
 * follows are also flows. [init] runs at app start.
 */
object AppPreferences {

    lateinit var preferences: SharedPreferences
        private set

    /** Text size factor of the exercise screens (unset means 1). */
    lateinit var textScale: FloatPreference
        private set

    private lateinit var playbackSpeed: FloatPreference

    private lateinit var userInfoState: MutableStateFlow<UserInfo?>

    val userInfo: StateFlow<UserInfo?> get() = userInfoState

    /** Whether the server turned on the in-app log for this user (kept under "logging"). */
    var loggingEnabled = false

    fun init(context: Context) {
        preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)
        textScale = FloatPreference(preferences, "text_scale")
        playbackSpeed = FloatPreference(preferences, "playback_speed")
        // A stored value that fails to decode gives null, as if no user were saved.
        userInfoState = MutableStateFlow(preferences.getString(USER_INFO, null)?.let {
            runCatching { App.json.decodeFromString(UserInfo.serializer(), it) }.getOrNull()
        })
        loggingEnabled = preferences.getBoolean("logging", false)
    }

    /** The chosen language; before a choice, the device's language when the app has it, else English. */
    var language: Language
        get() {
            // Example: with nothing stored and a device language code that no Language.ALL entry
            // has, the getter falls through to EN.
            val code = preferences.getString(LANGUAGE, null) ?: Locale.getDefault().language
            return Language.ALL.firstOrNull { it.code == code } ?: Language.EN
        }
        set(value) = preferences.edit { putString(LANGUAGE, value.code) }

    fun playbackSpeed(): FloatPreference = playbackSpeed

    /**
     * The value is written to the preferences first and then published, so userInfo collectors see
     * it only once it is stored.
     */
    fun saveUserInfo(userInfo: UserInfo) {
        preferences.edit { putString(USER_INFO, App.json.encodeToString(UserInfo.serializer(), userInfo)) }
        userInfoState.value = userInfo
    }

    /** The signed-in user's id (from the token, else from the user info), -1 when unknown. */
    fun userId(): Int = preferences.getInt(USER_ID, 0).takeIf { it > 0 } ?: userInfo.value?.id ?: -1

    /**
     * An empty string, not null, means no token is stored.
     */
    fun authToken(): String = preferences.getString(AUTH_TOKEN, null) ?: ""

    fun isLogsEnabled(): Boolean = loggingEnabled

    /**
     * With nothing stored, the result has a zero count and no read ids.
     */
    fun getUnreadState(): UnreadState = preferences.getString(UNREAD_STATE, null)
        ?.let { App.json.decodeFromString(UnreadState.serializer(), it) } ?: UnreadState()

    fun setUnreadState(state: UnreadState) =
        preferences.edit { putString(UNREAD_STATE, App.json.encodeToString(UnreadState.serializer(), state)) }

    fun saveMySpaceTranslationY(translationY: Float) =
        preferences.edit { putFloat("my_space_translation_y", translationY) }

    /**
     * Public because Session writes the token, subject and user id under these keys.
     */
    const val AUTH_TOKEN = "auth_token"
    const val SUBJECT_ID = "subject_id"
    const val USER_ID = "user_id"
    private const val LANGUAGE = "language"
    private const val USER_INFO = "user_info"
    private const val UNREAD_STATE = "unread_state"
}

/** A stored Float, null until first set, observable through [flow]. */
class FloatPreference(private val preferences: SharedPreferences, private val key: String) {

    /**
     * Starts as the stored value, or null when the key is absent; the 1f default is never used,
     * because contains is checked first.
     */
    val flow = MutableStateFlow(if (preferences.contains(key)) preferences.getFloat(key, 1f) else null)

    fun get(): Float? = flow.value

    fun set(value: Float) {
        preferences.edit { putFloat(key, value) }
        flow.value = value
    }

    fun asFlow(): Flow<Float?> = flow
}
