/*
 * Builds a PopupExerciseCorrectAnswerBinding from an already inflated popup view by finding each
 * required child by id. Each lookup goes through ViewBinder.viewById and is chained with safe
 * calls, so the first lookup that yields null stops the chain. The id of the lookup in progress is
 * kept in missingId and turned into a resource name for the thrown exception. The binding is
 * returned from the innermost lambda only once all nine children are found, with the root cast to
 * FrameLayout. CorrectAnswerPopup hands bind to its view-binding delegate.
 */
package app.exercise.popup

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import app.util.ViewBinder
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.button.MaterialButton
import com.synoza.R
import com.synoza.databinding.PopupExerciseCorrectAnswerBinding
import com.synoza.views.ArabicTextView

object CorrectAnswerBinder{
    fun bind(view: View): PopupExerciseCorrectAnswerBinding {
        // Seeded with the first id so the message always names a real resource. Each lookup writes
        // its own id here through also before the call, so the value still names that lookup when
        // it yields null. For example, if layoutImages is missing, missingId holds
        // R.id.layoutImages when the chain stops.
        var missingId:Int = R.id.buttonPositive
        // The labelled run only groups the chain. On success the non-local return inside the
        // innermost let leaves the whole function, so falling out of this block means some lookup
        // yielded null.
        viewProvider@ run {
            ViewBinder.viewById<MaterialButton>(view, R.id.buttonPositive.also { missingId = it })
                ?.let { buttonPositive ->
                    ViewBinder.viewById<LinearLayout>(view, R.id.layoutAudios.also { missingId = it })
                        ?.let { layoutAudios ->
                            ViewBinder.viewById<ConstraintLayout>(view, R.id.layoutContent.also { missingId = it })
                                ?.let { layoutContent ->
                                    ViewBinder.viewById<FlexboxLayout>(view, R.id.layoutImages.also { missingId = it })
                                        ?.let { layoutImages ->
                                            ViewBinder.viewById<NestedScrollView>(view, R.id.scrollView.also { missingId = it })
                                                ?.let { scrollView ->
                                                    ViewBinder.viewById<FrameLayout>(view, R.id.scrollViewChild.also { missingId = it })
                                                        ?.let { scrollViewChild ->
                                                            ViewBinder.viewById<ArabicTextView>(
                                                                view,
                                                                R.id.textCorrectAnswer.also { missingId = it }
                                                            )
                                                                ?.let { textCorrectAnswer ->
                                                                    ViewBinder.viewById<TextView>(
                                                                        view,
                                                                        R.id.textTitle.also { missingId = it }
                                                                    )
                                                                        ?.let { textTitle ->
                                                                            ViewBinder.viewById<TextView>(
                                                                                view,
                                                                                R.id.textWrong.also { missingId = it }
                                                                            )?.let { textWrong ->
                                                                                return PopupExerciseCorrectAnswerBinding(
                                                                                    view as FrameLayout,
                                                                                    buttonPositive,
                                                                                    layoutAudios,
                                                                                    layoutContent,
                                                                                    layoutImages,
                                                                                    scrollView,
                                                                                    scrollViewChild,
                                                                                    textCorrectAnswer,
                                                                                    textTitle,
                                                                                    textWrong
                                                                                )
                                                                            }
                                                                        }
                                                                }
                                                        }
                                                }
                                        }
                                }
                        }
                }
        }
        // Reached only when a lookup yielded null; getResourceName turns the stored id into its
        // full resource name for the message. The cast of the root to FrameLayout is not part of
        // this path and fails with a ClassCastException instead.
        throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(missingId)}")
    }
}
