/*
 * Once the row's text has been laid out, decides whether the row can be expanded: a text cut short
 * on its last line installs a ShowMoreClickListener on the row, and any other text clears the
 * row's click listener.
 */
package app.learn.videos

import android.view.View
import android.widget.TextView
import com.synoza.R

class EllipsisLayoutListener(val itemView: View) : View.OnLayoutChangeListener {

    override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // Removes itself first, so the check runs on one layout pass only and not on every later
        // relayout.
        view.removeOnLayoutChangeListener(this)
        val textView = itemView.findViewById<TextView>(R.id.textView)
        val lastLine = textView.layout.getEllipsisCount(textView.lineCount - 1)
        // Only a truncated text can be expanded by a click.
        if (lastLine > 0) {
            itemView.setOnClickListener(ShowMoreClickListener(itemView))
        } else {
            itemView.setOnClickListener(null)
        }
    }
}
