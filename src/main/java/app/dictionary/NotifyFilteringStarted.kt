/*
 * Signals the words adapter's listener that a filtering pass has begun.
 */
package app.dictionary

/**
 * Passes true to the adapter's callback; a null callback does nothing.
 */
internal suspend fun notifyFilteringStarted(adapter: WordsAdapter) {
    adapter.callback?.invoke(true)
}
