/*
 * Sizes a frame layout so that one side follows the other at a ratio read from XML. The
 * constructor parses the ratio attribute once into an orientation and a width-to-height ratio.
 * onMeasure then swaps in an exact size for one side, derived from the other side, before
 * FrameLayout measures the children.
 */
package com.synoza.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import kotlin.math.roundToInt
import com.synoza.R

class AspectRatioFrameLayout(context: Context, set: AttributeSet?) : FrameLayout(context, set, 0, 0) {
    // 1: the height follows the width, 0: the width follows the height
    private var orientation = 1
    /**
     * Width divided by height. It stays 0 when the ratio attribute is absent.
     */
    private var aspectRatio = 0f

    init {
        val a = context.obtainStyledAttributes(set, R.styleable.AspectRatioFrameLayout, 0, 0)
        a.getString(R.styleable.AspectRatioFrameLayout_ratio)?.let {
            val properties = it.split(",")
            // Only "W" makes the width follow the height. "H" and any other prefix make the height
            // follow the width.
            orientation = when (properties[0]) {
                "W" -> 0
                "H" -> 1
                else -> 1
            }
            val values = properties[1].split(":")
            // For "H,16:9" the ratio is 16 / 9 ≈ 1.78.
            aspectRatio = values[0].toFloat() / values[1].toFloat()
        }
        a.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        when (orientation) {
            1 -> {
                // Only the size of the incoming spec is read, not its mode. With width 320 and
                // ratio 16/9, the height becomes 180.
                val width = MeasureSpec.getSize(widthMeasureSpec)
                val height = (width / aspectRatio).roundToInt()
                val measureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                super.onMeasure(widthMeasureSpec, measureSpec)
            }
            else -> {
                val height = MeasureSpec.getSize(heightMeasureSpec)
                // With height 180 and ratio 16/9, the width becomes 320.
                val width = (height * aspectRatio).roundToInt()
                val measureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                super.onMeasure(measureSpec, heightMeasureSpec)
            }
        }
    }
}
