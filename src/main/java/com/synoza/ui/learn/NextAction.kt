/*
 * Chooses what the learn screen does after a large reward: a deck reward moves to the next tab, an
 * end reward does nothing, and any other type goes back.
 */
package com.synoza.ui.learn

import com.synoza.models.LargeReward
import com.synoza.models.RewardType
import kotlinx.coroutines.CoroutineScope

class NextAction(
    private val reward: LargeReward,
    private val screen: LearnScreen
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        when (reward.type) {
            RewardType.Deck -> {
                val tabs = screen.tabs
                // With a single tab there is no other to go to.
                if (tabs.size != 1) {
                    val currIndex = tabs.indexOf(screen.currentTab)
                    // Cycles forward with wrap-around: with 3 tabs, index 2 goes to 0. A current
                    // tab not in the list gives -1, so index 0.
                    val newIndex = if (currIndex == tabs.lastIndex) 0 else currIndex + 1
                    screen.onClickTab(tabs[newIndex])
                }
            }
            RewardType.End -> Unit
            else -> screen.callSuperBack()
        }
    }
}
