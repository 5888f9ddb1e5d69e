@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.provider.Settings
import android.view.View
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.manager.RequestManagerRetriever
import com.google.android.material.progressindicator.CircularProgressIndicator
import java.util.Calendar
import java.util.Collections
import java.util.Locale
import java.util.Objects
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KClass
import kotlinx.coroutines.CancellableContinuationImpl
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.internal.DispatchedContinuation
import preferences.AppPreferences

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
    if (this < 0) {
        return (this - 0.5f).toInt()  // -1.5f -> -2, -0.5f -> -1
    } else {
        return (this + 0.5f).toInt()  //  1.5f ->  2,  0.5f ->  1
    }
}

inline fun <T> singleSet(element: T): Set<T> = Collections.singleton(element)

/**
 * Shuffles a copy, so the receiver is left untouched.
 */
inline fun <T> Iterable<T>.shuffledList(): List<T> = toMutableList().apply { Collections.shuffle(this) }

/**
 * The sum wraps silently on overflow.
 */
internal fun IntArray.sum(): Int {
    var sum = 0
    for (element in this) {
        sum += element
    }
    return sum
}

inline fun throwCountOverflow(): Nothing = throw ArithmeticException("Count overflow has happened.")

inline fun throwIndexOverflow(): Nothing = throw ArithmeticException("Index overflow has happened.")

fun throwOnFailure(result: Any?) {
    if (result is Result.Failure) throw result.exception
}

/**
 * Dispatched continuations print themselves; others use class and identity hash, and the fallback
 * covers a toString that throws.
 */
internal fun Continuation<*>.toDebugString(): String = if (this is DispatchedContinuation<*>) toString() else try {
    val hash = Integer.toHexString(System.identityHashCode(this))
    "$this@$hash"
} catch (t: Throwable) {
    "${javaClass.name}@${Integer.toHexString(System.identityHashCode(this))}"
}

/**
 * Takes the first entry and throws NoSuchElementException on an empty map.
 */
inline fun <K, V> Map<out K, V>.mapOfSingleEntry(): Map<K, V> =
    with(entries.iterator().next()) { Collections.singletonMap<K, V>(key, value) }

/**
 * Null becomes "" rather than "null".
 */
inline fun Any?.toStringOrEmpty(): String = this?.toString() ?: ""

inline fun Any?.toStringOrNull(): String? = this?.toString()

/**
 * Changes only this Context's resources to the language in AppPreferences.
 */
fun Context.applyAppLocale() {
    val resources = this.resources
    val configuration = this.resources.configuration
    val config = Configuration(configuration)
    config.setLocale(Locale(AppPreferences.language.code))
    resources.updateConfiguration(config, this.resources.displayMetrics)
}

fun getGlideRequestManager(view: View): RequestManager {
    val context = view.context
    Objects.requireNonNull(
        context,
        "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed)."
    )
    val requestManagerRetriever: RequestManagerRetriever = Glide.get(context).requestManagerRetriever
    return requestManagerRetriever.get(view)
}

/**
 * addSuppressed throws when given its own receiver, so that case is skipped.
 */
inline fun Throwable.addSuppressedSafely(exception: Throwable) {
    if (this !== exception) {
        addSuppressed(exception)
    }
}

/**
 * Does nothing when the context has no Job.
 */
public fun CoroutineContext.cancelJob(e: CancellationException? = null) { this[Job]?.cancel(e) }

fun Context.getColorCompat(id: Int): Int = ContextCompat.getColor(this, id)

/**
 * Throws if the drawable resolves to null.
 */
fun Context.getDrawableCompat(id: Int): Drawable = ContextCompat.getDrawable(this, id)!!

@Suppress("NOTHING_TO_INLINE")
fun createFailure(exception: Throwable): Any =
    Result.Failure(exception)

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

@Suppress("NOTHING_TO_INLINE")
@OptIn(InternalCoroutinesApi::class)
inline fun CoroutineContext.ensureActive() {
    val job = get(Job)
    // Contexts without a Job never throw.
    if (job != null && !job.isActive) throw job.getCancellationException()
}

public inline fun Any.simpleClassName(): String = this::class.java.simpleName

public inline fun Any.hexIdentityHash(): String = Integer.toHexString(System.identityHashCode(this))

@Suppress("UNCHECKED_CAST")
inline fun <T : Any> KClass<T>.javaClass(): Class<T> = (this as kotlin.jvm.internal.ClassBasedDeclarationContainer).jClass as Class<T>

@Suppress("UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
inline fun <T : Any> KClass<T>.javaObjectType(): Class<T> {
    val jClass = (this as kotlin.jvm.internal.ClassBasedDeclarationContainer).jClass
    // Primitive classes map to wrappers, so Int::class gives java.lang.Integer.
    if (!jClass.isPrimitive) return jClass as Class<T>
    // Primitive classes are replaced by their wrapper classes
    return when (jClass.name) {
        "double" -> Double::class.javaObjectType
        "int" -> Int::class.javaObjectType
        "byte" -> Byte::class.javaObjectType
        "char" -> Char::class.javaObjectType
        "long" -> Long::class.javaObjectType
        "void" -> Void::class.javaObjectType
        "boolean" -> Boolean::class.javaObjectType
        "float" -> Float::class.javaObjectType
        "short" -> Short::class.javaObjectType
        else -> jClass
    } as Class<T>
}

@Suppress("UNCHECKED_CAST")
inline fun <T : Any> Class<T>.kotlinClass(): KClass<T> = Reflection.getOrCreateKotlinClass(this) as KClass<T>

/**
 * An empty list gives -1.
 */
public inline fun <T> List<T>.lastIndexOf() = size - 1

internal fun <T> Continuation<T>.getOrCreateCancellable(): CancellableContinuationImpl<T> {
    // Only dispatched continuations can reuse a claimed instance, and only if its state reset
    // succeeds.
    if (this !is DispatchedContinuation<T>) return CancellableContinuationImpl(this, 1)
    return claimReusableCancellableContinuation()?.takeIf { it.resetStateReusable() }
        ?: CancellableContinuationImpl(this, 2)
}

public inline val Context.screenHeight get() = resources.displayMetrics.heightPixels

public inline val Context.isAutoRotateOn: Boolean get() =
    Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1

inline fun <T> singletonList(element: T): List<T> = Collections.singletonList(element)

/**
 * Non-empty input gives a list backed by the vararg array.
 */
inline fun <T> listOfArray(vararg elements: T): List<T> = if (elements.size > 0) elements.asList() else emptyList()

public inline fun <T : Any> listOfNotNull(vararg elements: T?): List<T> =
    elements.filterNotNullTo(ArrayList<T>())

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
    return if (hours > 0) String.format("%d:%02d:%02d", hours, minutes, seconds) else String.format("%02d:%02d", minutes, seconds)
}

/**
 * Empty and one-element lists become immutable replacements; longer lists are returned as is.
 */
inline fun <T> normalizeList(list: List<T>): List<T> = when (list.size) {
    0 -> emptyList()
    1 -> {
        val item = list[0]
        singletonList<T>(item)
    }
    else -> {
        list
    }
}

/**
 * Folds the high 32 bits into the low 32.
 */
public fun hashLong(value: Long): Int = (value xor (value ushr 32)).toInt()

/**
 * Negative values stay unchanged, and below 3 the value grows by one. Otherwise it is sized for a
 * 0.75 load factor, so 12 gives 17, and from 0x4000_0000 up it gives Int.MAX_VALUE.
 */
public inline fun Int.increaseCapacity(): Int = when {
    this < 0 -> this
    this < 3 -> this + 1
    this < 0x4000_0000 -> (this / 0.75f + 1.0f).toInt()
    else -> Int.MAX_VALUE
}
