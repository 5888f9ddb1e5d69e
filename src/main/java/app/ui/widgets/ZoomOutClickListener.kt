/*
 * Lowers the stored text scale by scaleStep, floored at minScale and starting from 1.0 when unset,
 * then refreshes the view's zoom buttons.
 */
package app.ui.widgets

import android.view.View
import preferences.AppPreferences
import com.synoza.views.TextScaleView
import kotlin.math.max

class ZoomOutClickListener(private val view: TextScaleView) : View.OnClickListener {
    override fun onClick(v: View) {
        AppPreferences.textScale.set(max(view.minScale, (AppPreferences.textScale.get()
            ?: 1.0f) - view.scaleStep))
        view.updateZoomButtons()
    }
}
