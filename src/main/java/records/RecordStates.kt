/*
 * Pure lookups from a record-button state number to resource ids and an action code; none of them
 * keeps state.
 */
package records

import com.synoza.R

/**
 * The look of the answer form's record button per state: 1 idle, 2 recording, 3 recorded,
 * 4 playing. [action] tells what the form does on entering the state: 0 clears the recording,
 * 2 shows the recorded length, 1 nothing.
 */
object RecordStates {

    /**
     * Any number besides 2, 3 and 4, unknown ones included, gets the idle colour, and icon works
     * the same way.
     */
    fun color(state: Int): Int = when (state) {
        2 -> R.color.record_recording
        3 -> R.color.record_recorded
        4 -> R.color.record_playing
        else -> R.color.record_idle
    }

    fun icon(state: Int): Int = when (state) {
        2 -> R.drawable.ic_record_stop
        3 -> R.drawable.ic_record_play
        4 -> R.drawable.ic_record_pause
        else -> R.drawable.ic_record_mic
    }

    fun action(state: Int): Int = when (state) {
        1 -> 0
        3 -> 2
        else -> 1
    }
}
