/*
 * Sizes and adds the correct-answer images once layoutImages has a measured width, using the same
 * sizing CorrectAnswerPopup applies when the container is already laid out. The listener detaches
 * itself on its first layout change, so the images are added once, and it takes the container and
 * inflater from the popup it is given.
 */
package app.exercise.popup

import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import extensions.dpToPx
import app.binding.ItemImageBinding
import com.synoza.models.ApiFileUrl
import com.synoza.views.GlideImageView
import kotlin.math.roundToInt

class ImagesLayoutListener(
    val items: List<ApiFileUrl>,
    val parent: CorrectAnswerPopup,
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        v.removeOnLayoutChangeListener(this)

        // One image takes the full width, and several each take half the width less 10dp. For
        // example, a 700px container with two images at density 3 gives 350 - 30 = 320px wide and
        // 320 / (16/9) = 180px tall.
        val width = if (items.size == 1) {
            parent.binding.layoutImages.width
        } else {
            parent.binding.layoutImages.width / 2 - parent.dpToPx(10)
        }
        val height = (width / (16f / 9f)).roundToInt()

        items.forEach {
            val item = ItemImageBinding.inflateCorrectAnswerImage(
                parent.layoutInflater,
                parent.binding.layoutImages,
                true
            )
            item.root.updateLayoutParams<ViewGroup.LayoutParams> {
                this.width = width
                this.height = height
            }
            (item.root as GlideImageView).load(it.url, null)
        }
    }
}
