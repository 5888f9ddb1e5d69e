/*
 * A wrong-answer popup whose only behaviour is closing when its positive button is tapped. Its
 * binding comes from the nested WrongAnswerBinder, which finds three children the same way
 * CorrectAnswerBinder does: chained safe calls, the id in progress kept in missingId, a non-local
 * return on success and a NullPointerException naming the missing resource otherwise. Unlike the
 * correct-answer popup, it passes true as the second PopupFragment flag and closes directly rather
 * than posting a delayed close action.
 */
package app.exercise.popup

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.extensions.viewBindingFragment
import app.ui.popups.PopupFragment
import app.util.ViewBinder
import com.google.android.material.button.MaterialButton
import com.synoza.R
import com.synoza.databinding.PopupExerciseWrongAnswerBinding

class WrongAnswerPopup : PopupFragment<Unit>(R.layout.popup_exercise_wrong_answer, true, false) {

    private val binding by viewBindingFragment<PopupExerciseWrongAnswerBinding>(WrongAnswerBinder::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.buttonPositive.setOnClickListener {
            // Closes at once, with no delay and no callback.
            close()
        }
    }

    object WrongAnswerBinder{
        fun bind(view: View): PopupExerciseWrongAnswerBinding {
            // Seeded with the first id. Each lookup overwrites it, so it names the lookup that
            // yielded null when the chain stops.
            var missingId:Int = R.id.buttonPositive
            viewProvider@ run {
                ViewBinder.viewById<MaterialButton>(view, R.id.buttonPositive.also { missingId = it })
                    ?.let { button ->
                        ViewBinder.viewById<LinearLayout>(view, R.id.layoutContent.also { missingId = it })
                            ?.let { layoutContent ->
                                ViewBinder.viewById<TextView>(view, R.id.textWrong.also { missingId = it })
                                    ?.let { textWrong ->
                                        return PopupExerciseWrongAnswerBinding(
                                            view as FrameLayout,
                                            button,
                                            layoutContent,
                                            textWrong
                                        )
                                    }
                            }
                    }
            }
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(missingId)}")
        }
    }
}
