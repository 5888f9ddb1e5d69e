// Stand-in for the TouchImageView library (com.ortiz.touchview), which no registry serves here:
// an image view; the app calls only ImageView members on it.
package com.ortiz.touchview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Lacks the library's pinch zoom and panning.
 */
open class TouchImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    AppCompatImageView(context, attrs, defStyle)
