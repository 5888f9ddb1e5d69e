/*
 * Sends the user's branch rating through the repository with retries, then calls onDone once the
 * screen is started, whether or not the request succeeded.
 */
package app.learn

import androidx.lifecycle.whenStarted
import app.network.Dispatch
import com.synoza.api.ApiException
import com.synoza.ui.learn.LearnScreen

internal suspend fun LearnScreen.sendBranchRating(branchId: Int, rating: Int, onDone: () -> Unit) {
    // An ApiException is swallowed; finally runs onDone after success or any failure.
    try {
        withRetries {
            Dispatch { repository.rateBranch(branchId, rating) }
        }
    } catch (_: ApiException) {}
    finally {
        whenStarted {
            onDone()
        }
    }
}
