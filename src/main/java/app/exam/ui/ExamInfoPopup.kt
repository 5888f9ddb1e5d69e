/*
 * Popup showing an exam's deck name, exercise count and time limit before it starts, with two
 * buttons. Start closes it at once. End waits animDuration and then runs a close action that also
 * calls onDismiss. If any of the three values is missing, the info texts are left unset.
 */
package app.exam.ui

import android.os.Bundle
import android.view.View
import app.extensions.viewBindingFragment
import app.ui.popups.PopupFragment.PopupCloseAction
import app.ui.popups.PopupFragment
import com.synoza.R
import nc.MainThread

class ExamInfoPopup(
    private val deckName: String? = null,
    private val exerciseCount: Int? = null,
    private val timeLimit: Int? = null,
    private val onDismiss: (() -> Unit)? = null,
) : PopupFragment<Unit>(
    R.layout.popup_exam_info,
    false,
    false
) {

    val binding by viewBindingFragment(ExamInfoPopupBinder)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.buttonStart.setOnClickListener {
            close()
        }
        binding.buttonEnd.setOnClickListener {
            // The close and onDismiss run only after animDuration, not at the tap.
            MainThread.postDelayed(
                requireContext(),
                animDuration,
                PopupCloseAction(this) {
                    onDismiss?.invoke()
                }
            )
        }
        // Placed after the listeners so both buttons still work when the info is missing.
        if (
            deckName == null ||
            exerciseCount == null ||
            timeLimit == null
        ) return

        binding.textDeckName.text = deckName
        binding.textInfoExercises.text = getString(R.string.exam_info_popup_exercises, exerciseCount)
        binding.textInfoTimeLimit.text = getString(R.string.exam_info_popup_time_limit, timeLimit)
    }
}
