package graphics

import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils

/** [color] with its alpha replaced by [alpha] (0..255). */
@ColorInt
fun withAlpha(@ColorInt color: Int, alpha: Int): Int = ColorUtils.setAlphaComponent(color, alpha)
