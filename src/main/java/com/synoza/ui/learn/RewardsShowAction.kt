/*
 * Shows a large reward on the learn screen and leaves calling onDone to it.
 */
package com.synoza.ui.learn

import com.synoza.models.LargeReward
import kotlinx.coroutines.CoroutineScope

class RewardsShowAction(
    private val screen: LearnScreen,
    private val reward: LargeReward,
    private val onDone: () -> Unit
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // onDone is passed on, not called here.
        screen.showLargeReward(reward, onDone)
    }
}
