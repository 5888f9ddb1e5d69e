/*
 * Wraps one key of a SavedStateHandle as a typed getter and setter.
 */
package utils

import androidx.lifecycle.SavedStateHandle

/** A value kept in a SavedStateHandle under [key], so it outlives the process. */
class SavedStateProperty<T>(private val state: SavedStateHandle, private val key: String) {
    /**
     * Null when nothing was stored under the key.
     */
    fun get(): T? = state.get<T>(key)

    fun set(value: T) = state.set(key, value)
}

fun <T> SavedStateHandle.savedStateProperty(key: String) = SavedStateProperty<T>(this, key)
