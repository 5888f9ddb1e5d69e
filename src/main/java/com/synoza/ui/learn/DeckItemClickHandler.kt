/*
 * Handles a tap on a deck in the learn screen's deck list. Picking another open deck closes the
 * deck popup and reopens the learn screen on that deck with the current tab's name, while picking
 * a closed deck shows a notice instead.
 */
package com.synoza.ui.learn

import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import com.synoza.R
import com.synoza.models.branchesTree.DeckList

class DeckItemClickHandler(
    private val screen: LearnScreen
) : (DeckList) -> Unit {
    
    override fun invoke(deckList: DeckList) {
        // Tapping the deck already shown on this screen does nothing.
        if (screen.deckArgs.deckId != deckList.id) {
            if (deckList.isOpen) {
                // The dismiss listener is cleared first so it does not fire for this dismissal,
                // unlike the closed-deck branch below.
                screen.deckPopup?.setOnDismissListener(null)
                screen.deckPopup?.dismiss()
                screen.noAnimation = true
                screen.findNavController().navigate(
                    R.id.action_learnScreen_self,
                    bundleOf(
                        "deckId" to deckList.id,
                        "fragmentName" to screen.currentTab?.name,
                        "fragmentArgs" to null
                    )
                )
            } else {
                screen.deckPopup?.dismiss()
                screen.showSimplePopup(screen.getString(R.string.decks_item_not_open))
            }
        }
    }
}
