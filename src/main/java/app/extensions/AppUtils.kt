package app.extensions

import app.util.addSuppressedSafely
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
import java.io.Closeable
import logging.LogStorage
import java.util.Calendar
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlin.math.pow
import kotlin.math.sqrt
import mc.FragmentViewBindingLazy
import nc.EditorActionListener

/**
 * With a pending cause, a failing close() is attached to it as suppressed so the original error is
 * not masked; without one, the close error propagates.
 */
public inline fun Closeable?.closeFinally(cause: Throwable?): Unit {
    when {
        this == null -> {
        }
        cause == null -> close()
        else ->
            try {
                close()
            } catch (closeException: Throwable) {
                cause.addSuppressedSafely(closeException)
            }
    }
}

public fun Int.coerceInInt(minimumValue: Int, maximumValue: Int): Int {
    if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
    if (this < minimumValue) return minimumValue
    if (this > maximumValue) return maximumValue
    return this
}

public fun <T : Comparable<*>?> compareValues(a: T?, b: T?): Int {
    // Identical references, including two nulls, compare equal; null sorts before any non-null
    // value.
    if (a === b) return 0
    if (a == null) return -1
    if (b == null) return 1

    @Suppress("UNCHECKED_CAST")
    return (a as Comparable<Any?>).compareTo(b)
}

public fun <R, T> (suspend R.() -> T).createCoroutineUnintercepted(
    receiver: R,
    completion: Continuation<T>
): Continuation<Unit> =
    // Resolves to the standard library implementation imported above.
    this.createCoroutineUnintercepted(receiver, completion)

fun Point.distance(point: Point?): Int {
    val p1 = PointF(this)
    val p2 = PointF(point)
    // The result is rounded to the nearest whole number, e.g. (0,0) to (3,4) gives 5.
    val distance = sqrt((p2.x - p1.x).pow(2) + (p2.y - p1.y).pow(2)).roundToInt()
    return distance
}

infix fun Int.downTo(to: Int): IntProgression {
    // When to is greater than this value the progression is empty.
    return IntProgression.fromClosedRange(this, to, -1)
}

fun Calendar.firstDayOfMonth(): Calendar {
    val cal = this.timeInMillis.calendarOf()
    cal.set(Calendar.DAY_OF_MONTH, getActualMinimum(Calendar.DAY_OF_MONTH))
    return cal
}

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
    range.measure(
        View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
    return range.measuredHeight
}

public fun <T> Continuation<T>.intercepted(): Continuation<T> =
    // Resolves to the standard library implementation imported above.
    this.intercepted()

public fun LoadState?.isAtLeastLoading(): Boolean {
    return if (this != null)
        // This relies on the declared order of LoadState; null never counts as loading.
        this >= LoadState.LOADING
    else
        false
}

public inline fun <T> lazyUnsafe(noinline initializer: () -> T) = lazy(initializer)

public fun logWithDefaultTag(msg: String, tag: String = "MY_LOG") {
    LogStorage.log(tag, msg)
}

fun EditText.setOnEditorAction(action: () -> Unit) {
    setOnEditorActionListener(EditorActionListener(action))
}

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

fun Calendar.startOfDay(): Calendar {
    val cal = this.timeInMillis.calendarOf()
    cal.set(Calendar.HOUR_OF_DAY, 0)
    cal.set(Calendar.MINUTE, 0)
    cal.set(Calendar.SECOND, 0)
    cal.set(Calendar.MILLISECOND, 0)
    return cal
}

infix fun IntProgression.stepBy(step: Int): IntProgression {
    if (step <= 0) throw IllegalArgumentException("Step must be positive, was: $step.")
    // The progression keeps its direction and only the step size changes, e.g. 10 downTo 1 stepBy
    // 3 gives 10, 7, 4, 1.
    return IntProgression.fromClosedRange(this.first, this.last, if (this.step > 0) step else -step)
}

public fun EditText.trimmedText():String{
    return text.toString().trim()
}

// Flipping the sign bit maps unsigned order onto signed order.
public inline fun Int.compareUnsignedInt(other: Int): Int =
    (this xor Int.MIN_VALUE).compareTo(other xor Int.MIN_VALUE)

/**
 * This is the Long form of the sign-bit flip; -1L counts as the largest unsigned value, so it
 * compares above 1L.
 */
public inline fun Long.compareUnsigned(other: Long): Int =
    (this xor Long.MIN_VALUE).compareTo(other xor Long.MIN_VALUE)

/**
 * Returns a range from this value up to but excluding the specified [endExclusive] value.
 *
 * The returned range is empty if [endExclusive] is not greater than this value,
 * that is the range is either empty or both its [start][IntRange.start] and [end][IntRange.endInclusive] endpoints are equal to this value.
 */
public inline infix fun Int.rangeUntil(endExclusive: Int): IntRange {
    // endExclusive - 1 would overflow to Int.MAX_VALUE here, so the range is returned empty
    // instead.
    if (endExclusive <= Int.MIN_VALUE) return IntRange.EMPTY
    return this..(endExclusive - 1).toInt()
}

public fun <T : ViewBinding> Fragment.viewBindingFragment(bind: (View) -> T): Lazy<T> =
    FragmentViewBindingLazy(this, bind)
