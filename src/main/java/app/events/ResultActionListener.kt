/*
 * Two no-argument callbacks for choosing to retry or close.
 */
package app.events

interface ResultActionListener {
    fun onRetry()
    fun onClose()
}
