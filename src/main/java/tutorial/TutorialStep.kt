package tutorial

import android.graphics.RectF
import android.view.View
import androidx.annotation.StringRes

/**
 * Represents a single step in a guided [TutorialDialog].
 *
 * Each step specifies the View(s) it concerns and the text message
 * to display to the user.
 *
 * @param views The list of views this step concerns.
 * @param textResId String resource ID for the tutorial message shown in the
 *   content area.
 * @param shapePadding Padding around the step's shape.
 *
 * @see TutorialDialog
 */
class TutorialStep(val views: List<View>, @StringRes val textResId: Int, val shapePadding: RectF)
