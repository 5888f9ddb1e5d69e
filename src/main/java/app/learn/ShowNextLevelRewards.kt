/*
 * After a level-up, waits for the user info that loadUserInfoJob is loading and shows the reward
 * dialog with it. The job is cleared so that it is awaited only once. The dialog receives onDone
 * and the large-screenshot hook; when no info is available, onDone runs directly.
 */
package app.learn

import com.synoza.models.Counts
import com.synoza.models.NextLevelReward
import com.synoza.models.UserInfo
import com.synoza.ui.learn.LearnScreen
import dialogs.RewardDialog

internal suspend fun LearnScreen.showNextLevelRewards(reward: NextLevelReward, onDone: () -> Unit) {
    var userInfoWithCounts: Pair<UserInfo, Counts>? = null
    
    // A null job makes the !! throw inside the try, so it falls back like a failed load.
    try {
        userInfoWithCounts = loadUserInfoJob!!.await()
    } catch (_: Exception) {}
    finally {
        // Cleared whether the await succeeds or throws.
        loadUserInfoJob = null
    }
    
    if (userInfoWithCounts != null) {
        RewardDialog(
            requireContext(),
            viewLifecycleOwner.lifecycle,
            reward,
            userInfoWithCounts.first,
            userInfoWithCounts.second,
            onDone,
            this::takeLargeRewardScreenshot
        )
    } else {
        // Without user info no dialog is shown, but the caller still proceeds.
        onDone()
    }
}
