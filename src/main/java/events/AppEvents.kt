/*
 * Writes app-wide events as lines of the app log under the tag "events".
 */
package events

import logging.LogStorage

/** App-wide events, recorded in the app log. */
object AppEvents {
    fun passwordChanged() = LogStorage.log("events", "password changed")
}
