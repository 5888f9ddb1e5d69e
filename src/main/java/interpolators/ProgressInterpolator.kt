package interpolators

import androidx.interpolator.view.animation.FastOutSlowInInterpolator

/** The curve of the branch progress animations. */
class ProgressInterpolator : android.view.animation.Interpolator by FastOutSlowInInterpolator()
