/*
 * Shows a help popup for the clicked deck, using the host that is found from the deck progress
 * fragment.
 */
package learn.exercises

import android.view.View
import com.synoza.models.learn.LearnDeck
import ui.learn.popups.DeckHelpPopup
import com.synoza.ui.learn.tabs.exercises.DeckProgressExerciseFragment
import com.synoza.utils.extensions.findHost

class DeckClickListener(
    private val fragment: DeckProgressExerciseFragment,
    private val deck: LearnDeck,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Only the deck id is passed to the popup.
        fragment.findHost().showPopup(DeckHelpPopup.newInstance(deck.id))
    }
}
