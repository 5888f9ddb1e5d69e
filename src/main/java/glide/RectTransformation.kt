/*
 * Rounds a loaded bitmap's corners by a radius given in view coordinates, converted to the
 * bitmap's pixels.
 */
package glide

import android.graphics.Bitmap
import android.graphics.RectF
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest
import kotlin.math.roundToInt
import transformations.ImageTransformation

/**
 * Rounds the bitmap's corners by [transformation], measured on the view: the radius is scaled
 * from the view's rect ([rectProvider], read when Glide transforms) to the bitmap's size.
 */
class RectTransformation(
    private val transformation: ImageTransformation,
    private val rectProvider: () -> RectF,
) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val rect = rectProvider()
        // The scale is bitmap pixels per view pixel; a 600-pixel bitmap in a 300-wide rect gives
        // 2, so a radius of 12 becomes 24. A rect of zero width keeps a scale of 1.
        val scale = if (rect.width() > 0f) toTransform.width / rect.width() else 1f
        val radius = (transformation.cornerRadius(rect) * scale).roundToInt()
        // A radius that rounds to 0 or below returns the bitmap unchanged.
        return if (radius > 0) TransformationUtils.roundedCorners(pool, toTransform, radius) else toTransform
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key includes the transformation's string form and the current rect, so the same
        // image transformed for another rect is cached separately.
        messageDigest.update("glide.RectTransformation $transformation ${rectProvider()}".toByteArray())
    }
}
