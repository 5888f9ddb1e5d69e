/*
 * Callback contract for changes on an exam element: name, progress, start and finish, score and
 * time, and items added, removed, moved or updated, each call carrying the element plus one
 * describing value.
 */
package app.events

import elements.ElementFormat
import elements.ElementPosition
import elements.ElementRange
import elements.ElementStyle
import elements.ExamElement

interface ExamEventListener {
    fun onNameChanged(element: ExamElement, name: String)
    fun onProgressChanged(element: ExamElement, progress: Float)
    fun onStarted(element: ExamElement)
    fun onFinished(element: ExamElement)

    fun onScoreChanged(element: ExamElement, score: Float)
    fun onTimeChanged(element: ExamElement, time: Float)

    fun onItemAdded(element: ExamElement, style: ElementStyle)
    fun onItemRemoved(element: ExamElement, position: ElementPosition)
    fun onItemMoved(element: ExamElement, format: ElementFormat)
    fun onItemUpdated(element: ExamElement, range: ElementRange)
}
