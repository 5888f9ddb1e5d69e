/*
 * Writes tagged lines to logcat and, while logging is enabled, to one file per day in the logs
 * directory. CrashReporter and Logger write through log under fixed tags.
 */
package logging

import android.util.Log
import com.synoza.App
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import preferences.AppPreferences

/**
 * The in-app log: one file a day under [logDir], written while the server has logging on for the
 * user (the logs screen lists them).
 */
object LogStorage {

    /**
     * mkdirs runs on every call, so the directory also exists for the logs screen before anything
     * is written.
     */
    fun logDir(): File = File(App.instance.filesDir, "logs").apply { mkdirs() }

    fun log(tag: String, message: String) {
        Log.d(tag, message)
        // Logcat always receives the line; the file only receives it while the preference is on.
        if (!AppPreferences.isLogsEnabled()) return
        val now = Date()
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe, and
        // Locale.US keeps the digits ASCII in file names such as yyyy-MM-dd.log.
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now)
        val time = SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now)
        // The lock keeps lines written from several threads whole and in order within the file.
        synchronized(this) {
            File(logDir(), "$day.log").appendText("$time $tag: $message\n")
        }
    }
}

/** Where the app reports exceptions it caught: the log, under the tag "crash". */
object CrashReporter {
    fun recordException(e: Throwable) {
        // The whole stack trace is a single message, so it appears as one entry with embedded line
        // breaks.
        LogStorage.log("crash", e.stackTraceToString())
    }
}

object Logger {
    fun log(message: String) = LogStorage.log("app", message)
}
