/*
 * Expands a truncated row text on click. The add button is freed from its vertical constraints but
 * pinned at the position it had. The text view then grows to ten lines under a short animated
 * transition.
 */
package app.learn.videos

import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import com.synoza.R

class ShowMoreClickListener(
    val itemView: View
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Detach the button from its vertical constraints but keep it where it was.
        val translationY =
            itemView.findViewById<ImageButton>(R.id.buttonAdd).y
        itemView.findViewById<ImageButton>(R.id.buttonAdd).layoutParams =
            (itemView.findViewById<ImageButton>(R.id.buttonAdd)
                .layoutParams as ConstraintLayout.LayoutParams).apply {
                topToTop = ConstraintSet.UNSET
                bottomToBottom = ConstraintSet.UNSET
            }
        itemView.findViewById<ImageButton>(R.id.buttonAdd).translationY =
            translationY
        // The transition must start before maxLines changes so that the resulting layout change is
        // animated; only the text view is targeted, over 200 ms.
        TransitionManager.beginDelayedTransition(
            itemView as ViewGroup, AutoTransition().apply {
                duration = 200
                addTarget(itemView.findViewById<TextView>(R.id.textView))
            }
        )
        itemView.findViewById<TextView>(R.id.textView).maxLines = 10
    }
}
