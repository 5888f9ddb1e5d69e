package app.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.extensions.resolveColor
import app.extensions.setBackgroundTint
import com.synoza.R

class SmallRewardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, null) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_small_reward, this)
        gravity = Gravity.CENTER
        orientation = VERTICAL
        setBackgroundResource(R.drawable.oval_shape)
        // Tint is set after the background so it colours the oval shape.
        setBackgroundTint(resolveColor(R.color.colorPrimary))
        // Starts fully transparent; it stays invisible until alpha is raised.
        alpha = 0f
    }
}
