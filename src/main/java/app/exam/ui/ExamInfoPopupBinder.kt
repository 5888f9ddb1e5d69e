/*
 * Maps the exam info popup's root view to its generated view binding.
 */
package app.exam.ui

import android.view.View
import com.synoza.databinding.PopupExamInfoBinding

object ExamInfoPopupBinder : (View) -> PopupExamInfoBinding {

    override fun invoke(view: View) = view
        .run {
            PopupExamInfoBinding.bind(view)
        }
}
