/*
 * Reports a watched video to the server under a progress indicator. Once the fragment is started,
 * it refreshes the deck progress header from the returned deck and shows any rewards. On an API
 * error the host handles the error, and a retry starts a new task.
 */
package app.learn.videos

import androidx.lifecycle.whenStarted
import app.extensions.launch
import app.network.Dispatch
import com.synoza.R
import com.synoza.api.ApiException
import com.synoza.api.requests.ResourceSendRequest
import com.synoza.models.learn.Video
import com.synoza.ui.learn.tabs.videos.DeckProgressVideoFragment
import com.synoza.utils.extensions.findHost

class SendVideoTask(private val fragment: TabVideosFragment, private val video: Video) {

    /**
     * Nothing changes locally before the request, so an ApiException leaves nothing to roll back.
     */
    suspend fun execute() {
        try {
            val response = fragment.findHost().runWithProgress {
                Dispatch {
                    val request = ResourceSendRequest(true, false, 1)
                    fragment.findHost().repository.updateVideo(
                        video.id,
                        fragment.viewModel.deckId,
                        request
                    )
                }
            }
            fragment.whenStarted {
                // The progress child fragment must be in this layout; if it is absent, the cast
                // throws.
                val deckProgressFragment = fragment.childFragmentManager
                    .findFragmentById(R.id.deckProgressVideoFragment) as DeckProgressVideoFragment
                val learnDeck = response.learnDeck
                // The progress update runs in the deck progress fragment's own UI coroutine.
                deckProgressFragment.launch {
                    deckProgressSetData(deckProgressFragment, learnDeck)
                }
                response.rewards?.let { fragment.getLearnScreen().showRewards(it) }
            }
        } catch (error: ApiException) {
            fragment.findHost().handleApiError(error) {
                // The retry launches a fresh coroutine for the same video.
                fragment.launch {
                    SendVideoTask(fragment, video).execute()
                }
            }
        }
    }
}
