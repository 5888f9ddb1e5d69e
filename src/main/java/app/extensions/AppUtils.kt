/*
 * Small stateless extensions shared across screens, each standing alone. The calendar helpers
 * adjust the calendar that calendarOf builds from the receiver's time, so the receiver's own
 * fields stay as they were. measureTextHeight sizes a throwaway view instead of the receiver.
 */
package app.extensions

import app.util.calendarOf
import kotlin.math.roundToInt
import android.graphics.Color
import android.graphics.Point
import android.graphics.PointF
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.FontRes
import androidx.fragment.app.Fragment
import androidx.core.content.res.ResourcesCompat
import androidx.viewbinding.ViewBinding
import model.LoadState
import logging.LogStorage
import java.util.Calendar
import kotlin.math.pow
import kotlin.math.sqrt
import mc.FragmentViewBindingLazy
import nc.EditorActionListener

fun Point.distance(point: Point?): Int {
    val p1 = PointF(this)
    val p2 = PointF(point)
    // The result is rounded to the nearest whole number, e.g. (0,0) to (3,4) gives 5.
    val distance = sqrt((p2.x - p1.x).pow(2) + (p2.y - p1.y).pow(2)).roundToInt()
    return distance
}

/**
 * Keeps the time of day and moves only the day field, e.g. 17 March 14:30 becomes 1 March 14:30.
 */
fun Calendar.firstDayOfMonth(): Calendar {
    val cal = this.timeInMillis.calendarOf()
    cal.set(Calendar.DAY_OF_MONTH, getActualMinimum(Calendar.DAY_OF_MONTH))
    return cal
}

/**
 * Returns the height in pixels that text would need in this view at the given size; unit is a
 * TypedValue unit such as COMPLEX_UNIT_SP.
 */
fun TextView.measureTextHeight(
    text: String,
    unit: Int,
    textSize: Float
): Int {
    // A separate TextView is measured so this view's text and size stay untouched; the height
    // depends on this view's current width.
    val range = TextView(context)
    range.text = text
    range.typeface = getTypeface()
    range.setTextSize(unit, textSize)
    range.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    // The width is fixed to this view's width and the height is left open, so the measured height
    // is what the wrapped lines need; a view not yet laid out has width 0.
    range.measure(
        View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
    return range.measuredHeight
}

public fun LoadState?.isAtLeastLoading(): Boolean {
    return if (this != null)
        // This relies on the declared order of LoadState; null never counts as loading.
        this >= LoadState.LOADING
    else
        false
}

/**
 * Writes msg to LogStorage under tag, which is MY_LOG when none is given.
 */
public fun logWithDefaultTag(msg: String, tag: String = "MY_LOG") {
    LogStorage.log(tag, msg)
}

/**
 * Installs action through EditorActionListener and replaces any editor-action listener set before.
 */
fun EditText.setOnEditorAction(action: () -> Unit) {
    setOnEditorActionListener(EditorActionListener(action))
}

/**
 * Accepts the formats Color.parseColor knows, such as "#RRGGBB" or "#AARRGGBB"; any other string
 * yields the fallback colour.
 */
fun parseColorOrDefault(colorString: String, fallback: String = "#1A854B"): Int {
    return try {
        Color.parseColor(colorString)
    } catch (e: Throwable) {
        // The fallback must itself parse, or this call throws.
        Color.parseColor(fallback)
    }
}

fun TextView.setFontResource(@FontRes font: Int) {
    typeface = ResourcesCompat.getFont(context, font)
}

/**
 * Zeroes the time fields on the new calendar, e.g. 14:30:12.500 becomes 00:00:00.000 on the same
 * date.
 */
fun Calendar.startOfDay(): Calendar {
    val cal = this.timeInMillis.calendarOf()
    cal.set(Calendar.HOUR_OF_DAY, 0)
    cal.set(Calendar.MINUTE, 0)
    cal.set(Calendar.SECOND, 0)
    cal.set(Calendar.MILLISECOND, 0)
    return cal
}

/**
 * Returns the EditText's text as a String with leading and trailing whitespace removed.
 */
public fun EditText.trimmedText():String{
    return text.toString().trim()
}

/**
 * Meant for a delegated property; FragmentViewBindingLazy creates the binding from the fragment's
 * view.
 */
public fun <T : ViewBinding> Fragment.viewBindingFragment(bind: (View) -> T): Lazy<T> =
    FragmentViewBindingLazy(this, bind)
