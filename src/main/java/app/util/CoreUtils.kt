/*
 * Stateless helpers for views, resources, numbers and time, each working on its own. Only
 * applyAppLocale reads shared state, the language held in AppPreferences.
 */
package app.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.provider.Settings
import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.material.progressindicator.CircularProgressIndicator
import java.util.Calendar
import java.util.Locale
import preferences.AppPreferences

/**
 * playAudio calls this with alpha 1 while audio plays and 0.2 once it ends or fails.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun setupIndicator(indicator: CircularProgressIndicator, color: Int, indeterminate: Boolean, alpha: Float) {
    // Kept hidden while reconfigured, with progress reset to 0, then shown.
    indicator.visibility = View.INVISIBLE
    indicator.setIndicatorColor(color)
    indicator.alpha = alpha
    indicator.progress = 0
    indicator.isIndeterminate = indeterminate
    indicator.visibility = View.VISIBLE
}

/**
 * toInt truncates toward zero, so 0.5 is moved away from zero first; ties round outward.
 */
public inline fun Float.roundHalfAwayInt(): Int {
    // Kotlin's Float.toInt gives 0 for NaN and clamps values outside the Int range, so those
    // inputs end the same way here.
    if (this < 0) {
        return (this - 0.5f).toInt()  // -1.5f -> -2, -0.5f -> -1
    } else {
        return (this + 0.5f).toInt()  //  1.5f ->  2,  0.5f ->  1
    }
}

/**
 * Null becomes "" rather than "null".
 */
inline fun Any?.toStringOrEmpty(): String = this?.toString() ?: ""

/**
 * Null stays null instead of becoming the string "null".
 */
inline fun Any?.toStringOrNull(): String? = this?.toString()

/**
 * Changes only this Context's resources to the language in AppPreferences.
 */
fun Context.applyAppLocale() {
    val resources = this.resources
    val configuration = this.resources.configuration
    // The current configuration is copied and the copy is changed. updateConfiguration then
    // applies that copy to this context's resources.
    val config = Configuration(configuration)
    // The Locale is built from the language code alone, with no country.
    config.setLocale(Locale(AppPreferences.language.code))
    resources.updateConfiguration(config, this.resources.displayMetrics)
}

fun Context.getColorCompat(id: Int): Int = ContextCompat.getColor(this, id)

/**
 * Throws if the drawable resolves to null.
 */
fun Context.getDrawableCompat(id: Int): Drawable = ContextCompat.getDrawable(this, id)!!

/**
 * From (0,0) to (3,4) gives 5.
 */
public inline fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
    val dx: Float = x1 - x2
    val dy: Float = y1 - y2
    return kotlin.math.sqrt(dx * dx + dy * dy)
}

public inline fun distanceInt(x1: Int, y1: Int, x2: Int, y2: Int): Float {
    val dx = x1 - x2
    val dy = y1 - y2
    // Squares are summed in Int before widening, so the sum must fit; dx and dy up to 32767 do.
    return kotlin.math.sqrt((dx * dx + dy * dy).toDouble()).toFloat()
}

/**
 * Current height in pixels from the display metrics. It changes with rotation.
 */
public inline val Context.screenHeight get() = resources.displayMetrics.heightPixels

/**
 * A missing setting reads as 0, meaning off; only the value 1 counts as on.
 */
public inline val Context.isAutoRotateOn: Boolean get() =
    Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1

inline fun Long.calendarOf(): Calendar {
    // Uses the default time zone and locale.
    val cal = Calendar.getInstance()
    cal.timeInMillis = this
    return cal
}

@SuppressLint("DefaultLocale")
public inline fun Long.formatDuration(): String {
    // 3,725,000 ms gives "1:02:05"; 65,000 ms gives "01:05". Hours never wrap at 24.
    val seconds = this / 1000 % 60
    val minutes = this / 1000 / 60 % 60
    val hours =  this / 1000 / 3600
    // Under one hour the minutes also get two digits, so 5,000 ms gives "00:05".
    return if (hours > 0) String.format("%d:%02d:%02d", hours, minutes, seconds) else String.format("%02d:%02d", minutes, seconds)
}
