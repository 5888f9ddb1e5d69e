/*
 * Writes each non-null exam timer value into the exam binding's container text as a formatted
 * duration.
 */
package learn.exercises

import app.util.formatDuration
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

/**
 * Collect timer changes
 */
class ExamTimerCollector(private val fragment : TabExercisesFragment) {

    suspend fun collect() {
        // A tick changes nothing while the exam binding is null.
        fragment.viewModel.examTimer.filterNotNull().collectLatest { examLapTime ->
            fragment.examBinding?.container?.text = examLapTime.formatDuration()
        }
    }
}
