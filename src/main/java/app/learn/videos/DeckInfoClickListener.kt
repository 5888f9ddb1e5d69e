/*
 * On any click, shows a help popup for this deck's id through the host that findHost() returns for
 * the deck progress video fragment.
 */
package app.learn.videos

import android.view.View
import com.synoza.models.learn.LearnDeck
import com.synoza.ui.learn.tabs.videos.DeckProgressVideoFragment
import com.synoza.utils.extensions.findHost
import ui.learn.popups.DeckHelpPopup

class DeckInfoClickListener(
    private val fragment: DeckProgressVideoFragment,
    private val deck: LearnDeck
) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.findHost().showPopup(DeckHelpPopup.newInstance(deck.id))
    }
}
