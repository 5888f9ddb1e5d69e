package app.exam.ui

import android.view.View
import app.binding.PopupExamResultBinding

/**
 * Passed to viewBindingFragment in ExamResultPopup to bind its root view.
 */
object ExamResultPopupBinder : (View) -> PopupExamResultBinding {

    override fun invoke(view: View) = view
        .run {
            PopupExamResultBinding.bind(view)
        }
}
