/*
 * Turns the deck arrow back when the deck list popup is dismissed.
 */
package learning

import android.widget.PopupWindow
import com.synoza.ui.learn.LearnScreen

/** The deck list popup closed: its arrow turns back. */
class DeckPopupDismissListener(private val screen: LearnScreen) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        screen.rotateDeckArrow(false)
    }
}
