// Stand-in for the FadingEdgeLayout library (com.bosphere), which no registry serves here:
// a plain FrameLayout container; the app only holds it as a view of a binding.
package com.bosphere.fadingedgelayout

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Draws no faded edges, unlike the library.
 */
class FadingEdgeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
