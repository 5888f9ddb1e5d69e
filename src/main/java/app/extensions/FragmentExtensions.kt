/*
 * Coroutine and argument helpers for fragments. launch may be called only while the fragment has a
 * view, since viewLifecycleOwner throws otherwise. The bundle helpers return null for a missing
 * argument, or throw IllegalArgumentException.
 */
package app.extensions

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Runs [block] in the scope of the fragment's view, cancelled when the view is destroyed. */
fun Fragment.launch(block: suspend CoroutineScope.() -> Unit): Job =
    viewLifecycleOwner.lifecycleScope.launch(block = block)

/** The argument [key] of this bundle, or null when the bundle or the key is missing. */
@Suppress("DEPRECATION", "UNCHECKED_CAST")
fun <T> Bundle?.getArgument(key: String): T? = this?.get(key) as T?

fun Bundle?.requireInt(key: String): Int =
    if (this != null && containsKey(key)) getInt(key) else throw IllegalArgumentException("Missing argument $key")

/**
 * An absent key and a key that holds a null string both throw.
 */
fun Bundle.getRequiredString(key: String): String =
    getString(key) ?: throw IllegalArgumentException("Missing argument $key")
