/*
 * Centered vertical LinearLayout inflated from a layout, on an oval background tinted with the
 * primary color.
 */
package app.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.util.getColorCompat
import app.extensions.setBackgroundTint
import com.synoza.R

class SmallRewardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_small_reward, this)
        gravity = Gravity.CENTER
        orientation = VERTICAL
        setBackgroundResource(R.drawable.oval_shape)
        setBackgroundTint(context.getColorCompat(R.color.colorPrimary))
        // Starts fully transparent, so it stays invisible until its alpha is raised.
        alpha = 0f
    }
}
