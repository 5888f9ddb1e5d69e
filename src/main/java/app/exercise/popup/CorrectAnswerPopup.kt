/*
 * Shows an exercise's correct answer in a popup. The optional answer text, audio items and images
 * are each revealed and filled only when their constructor argument is non-null. Views come from
 * CorrectAnswerBinder through a view-binding delegate, and onViewCreated wires everything after
 * the superclass has set up the popup. Image sizes depend on the measured width of layoutImages,
 * so images are built at once if that container is already laid out, and otherwise deferred to an
 * ImagesLayoutListener that reads binding back from this popup.
 */
package app.exercise.popup

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.doOnPreDraw
import androidx.core.view.updateLayoutParams
import mc.FragmentViewBindingLazy as FragmentViewBindingDelegate
import nc.MainThread
import app.extensions.dimension
import extensions.dpToPx
import preferences.AppPreferences
import app.ui.popups.PopupFragment
import com.synoza.R
import app.binding.ItemImageBinding
import com.synoza.models.ApiFileUrl
import com.synoza.views.AudioView
import com.synoza.views.GlideImageView
import kotlin.math.roundToInt

/**
 * Popup for correct answer
 */
class CorrectAnswerPopup (
    private val answerText: String? = null,
    private val gravity: Int = Gravity.START or Gravity.TOP,
    private val images: List<ApiFileUrl>? = null,
    private val audios: List<ApiFileUrl>? = null,
    private val onConfirm: (() -> Unit)? = null
) : PopupFragment<Unit>(R.layout.popup_exercise_correct_answer, false, false) {

    /**
     * Public because ImagesLayoutListener reaches layoutImages and the inflater through this popup
     * after layout.
     */
    val binding by FragmentViewBindingDelegate(this, CorrectAnswerBinder::bind)
    companion object {
        const val DEFAULT_VALUE = 0
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.buttonPositive.setOnClickListener {
            // Closing goes through MainThread.postDelayed with this popup's id; onConfirm runs inside the
            // close action, and a null one is skipped by the safe call.
            MainThread.postDelayed(
                requireActivity(),
                animDuration,
                PopupFragment.PopupCloseAction(this) {
                    onConfirm?.invoke()
                }
            )
        }

        // wait for scroll view child layout size to be determined
        binding.scrollViewChild.doOnPreDraw {
            // The scroll view shrinks to the child's height, and the content switches to
            // wrap_content, only when the content is shorter than the viewport. Taller content
            // keeps the scroll view's own height so it can scroll. For example, a 300px child
            // inside a 500px scroll view makes the scroll view 300px tall.
            if (binding.scrollViewChild.height < binding.scrollView.height) {
                binding.scrollView.updateLayoutParams<ViewGroup.LayoutParams> {
                    height = binding.scrollViewChild.height
                }
                binding.layoutContent.updateLayoutParams<ViewGroup.LayoutParams> {
                    height = ConstraintLayout.LayoutParams.WRAP_CONTENT
                }
            }
        }
        if (answerText != null) {
            binding.textCorrectAnswer.visibility = View.VISIBLE
            binding.textCorrectAnswer.text = answerText
            binding.textCorrectAnswer.gravity = gravity
            // A null stored scale falls back to 1f, which keeps the base size. The dimension is
            // already in pixels, hence COMPLEX_UNIT_PX: a 20px base with scale 1.5 gives 30px.
            val fontScale = AppPreferences.textScale.get() ?: 1f
            binding.textCorrectAnswer.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                dimension(R.dimen.exercises_answer_text_size) * fontScale
            )
        }
        if (audios != null) {
            binding.layoutAudios.visibility = View.VISIBLE
            audios.forEach {
                // attachToRoot is false so inflate returns the item itself, which is added by hand
                // and then cast. The item layout's root must therefore be an AudioView.
                val itemView = layoutInflater.inflate(
                    R.layout.item_correct_answer_audio,
                    binding.layoutAudios,
                    false
                )
                binding.layoutAudios.addView(itemView)
                val audioView = itemView as AudioView
                // Each audio view receives the popup's view lifecycle rather than the fragment's
                // own.
                audioView.bind(
                    viewLifecycleOwner.lifecycle,
                    it
                )
            }
        }
        if (images != null) {
            binding.layoutImages.visibility = View.VISIBLE
            // wait for layout size
            if (binding.layoutImages.isLaidOut && !binding.layoutImages.isLayoutRequested) {
                // One image takes the full container width, while two or more each get half of it
                // less 10dp. Height follows a 16:9 ratio, so a width of 320px gives 180px.
                val width = if (images.size == 1) {
                    binding.layoutImages.width
                } else {
                    binding.layoutImages.width / 2 - dpToPx(10)
                }
                val height = (width / (16f / 9f)).roundToInt()
                images.forEach {
                    // attachToRoot true adds each image straight into layoutImages. Its root is
                    // cast to GlideImageView before loading the url.
                    val item = ItemImageBinding.inflateCorrectAnswerImage(
                        layoutInflater,
                        binding.layoutImages,
                        true
                    )
                    item.root.updateLayoutParams<ViewGroup.LayoutParams> {
                        this.width = width
                        this.height = height
                    }
                    (item.root as GlideImageView).load(it.url, null)
                }
            } else {
                // While layout is still pending, the same sizing runs later in
                // ImagesLayoutListener, which removes itself after its first call.
                binding.layoutImages.addOnLayoutChangeListener(
                    ImagesLayoutListener(
                        images,
                        this
                    )
                )
            }
        }
    }

}
