/*
 * Follows the expandable layout frame by frame: the arrow's rotation about the X axis is 180 times
 * the expansion fraction. For example, 0.5 gives 90 degrees, and a fully open row shows the arrow
 * upside down.
 */
package app.ui.trainingshistory

import android.view.View
import android.widget.ImageView
import com.synoza.R
import net.cachapa.expandablelayout.ExpandableLayout

/** Turns a history row's expand arrow with its branches' expansion: flipped when they are shown. */
class ExpansionUpdateListener(private val itemView: View) : ExpandableLayout.OnExpansionUpdateListener {
    override fun onExpansionUpdate(expansionFraction: Float, state: Int) {
        itemView.findViewById<ImageView>(R.id.buttonExpand).rotationX = 180f * expansionFraction
    }
}
