/*
 * Continues after a large reward: shows the branch reward when it was claimed and hands it onDone.
 */
package com.synoza.ui.learn

import kotlinx.coroutines.CoroutineScope

class RewardsAfterLargeEndAction(
    private val claimed: Boolean,
    private val screen: LearnScreen,
    private val onDone: () -> Unit
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // With no claim, onDone runs at once and no branch reward shows.
        if (claimed) screen.showBranchReward(onDone) else onDone()
    }
}
