/*
 * Popup summarising a finished exam: duration, percent correct on a disabled circle, and a
 * coloured status line. Each button takes a label resource. After an animDuration delay, each runs
 * a close action that calls its own optional callback. With no exam, only the buttons are set up.
 */
package app.exam.ui

import android.os.Bundle
import android.view.View
import app.extensions.updateProgress
import app.ui.popups.PopupFragment.PopupCloseAction
import app.ui.popups.PopupFragment
import app.util.formatDuration
import com.synoza.R
import com.synoza.models.branchesTree.DeckExam
import com.synoza.utils.extensions.resolveColor
import app.extensions.viewBindingFragment
import nc.MainThread

class ExamResultPopup(
    private val exam: DeckExam? = null,
    private val startTextRes: Int = R.string.exam_result_popup_button_start,
    private val endTextRes: Int = R.string.exam_result_popup_button_end,
    private val onStartClick: (() -> Unit)? = null,
    private val onEndClick: (() -> Unit)? = null
) : PopupFragment<Unit>(
    R.layout.popup_exam_result,
    false,
    false
) {

    val binding by viewBindingFragment(ExamResultPopupBinder)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.circle.apply {
            isEnabled = false
        }
        // The labels come from constructor resources, so one popup layout can offer different
        // actions.
        binding.buttonStart.apply {
            setText(startTextRes)
            setOnClickListener {
                MainThread.postDelayed(
                    requireContext(),
                    animDuration,
                    PopupCloseAction(this@ExamResultPopup) {
                        onStartClick?.invoke()
                    }
                )
            }
        }
        binding.buttonEnd.apply {
            setText(endTextRes)
            setOnClickListener {
                MainThread.postDelayed(
                    requireContext(),
                    animDuration,
                    PopupCloseAction(this@ExamResultPopup) {
                        onEndClick?.invoke()
                    }
                )
            }
        }
        // Buttons are wired before this return, so they work even without an exam.
        if (exam == null) return
        // Duration is shown only when both timestamps exist. The percent then uses float division:
        // 7 correct of 10 gives 70.0, where integer division would give 0.
        if (exam.startedAt != null && exam.finishedAt != null) {
            binding.textTime.text = (exam.finishedAt - exam.startedAt).formatDuration()
        }
        (exam.correctCount.toFloat() / exam.totalCount * 100F)
            .also { percent ->
                binding.circle.updateProgress(binding.textProgress, percent, exam)
            }
        // Status constants by position: 2 waits for homework, 3 passed, 4 not passed
        when (exam.status.ordinal) {
            // homeworkCount both picks the plural form and fills it in; for example, 1 selects the
            // singular text showing "1".
            2 -> run {
                binding.textStatus.run {
                    setTextColor(resolveColor(R.color.exam_finished_wait_homework))
                    text = this@ExamResultPopup.resources.getQuantityString(
                        R.plurals.exam_result_popup_status_finished_wait_homework,
                        exam!!.homeworkCount,
                        exam!!.homeworkCount,
                    )
                }
            }

            3 -> run {
                binding.textStatus.run {
                    setTextColor(resolveColor(R.color.exam_finished_passed))
                    text = getString(R.string.exam_result_popup_status_finished_passed)
                }
            }

            // Branches rely on enum declaration order, so reordering constants changes the result.
            // Any other ordinal leaves the status text as in the layout.
            4 -> run {
                binding.textStatus.run {
                    setTextColor(resolveColor(R.color.exam_finished_not_passed))
                    text = getString(R.string.exam_result_popup_status_finished_not_passed)
                }
            }
        }
    }
}
