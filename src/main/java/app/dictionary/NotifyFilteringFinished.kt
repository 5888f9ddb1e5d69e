/*
 * Signals the words adapter's listener that a filtering pass has ended.
 */
package app.dictionary

/**
 * Passes false to the adapter's callback; a null callback does nothing.
 */
internal suspend fun notifyFilteringFinished(adapter: WordsAdapter) {
    adapter.callback?.invoke(false)
}
