/*
 * Marks a phrase learned in the videos tab before the server confirms it. It then sends the change
 * under a progress indicator that lasts at least animationDelay and shows any rewards. On an API
 * error it restores the word's flags from the copy taken before the change and offers a retry.
 */
package app.learn.videos

import androidx.lifecycle.whenStarted
import app.network.Dispatch
import app.ui.UpdateWordRunnable
import com.synoza.api.ApiException
import com.synoza.api.requests.ResourceSendRequest
import com.synoza.models.learn.Word
import com.synoza.utils.extensions.findHost

class SendPhraseTask(
    private val word: Word,
    private val fragment: TabVideosFragment,
    private val cachedWord: Word
) {
    /**
     * Marks the word learned in the list before the request is sent. If an ApiException occurs,
     * the catch block restores both flags from cachedWord.
     */
    suspend fun execute() {
        // cachedWord must be a copy taken before these writes; otherwise the rollback would
        // restore the new values.
        word.learned = true
        word.currentLearned = true
        fragment.wordsAdapter.updateItem(word)
        // Posting defers UpdateWordRunnable to a later turn of the words container's message
        // queue, after the adapter update above.
        fragment.binding.wordsContainer.post(UpdateWordRunnable(fragment, word))
        try {
            // minDuration keeps the progress showing for at least animationDelay, which is 300 ms.
            val response = fragment.findHost().runWithProgress(minDuration = fragment.animationDelay) {
                Dispatch {
                    val request = ResourceSendRequest(true, false, 1)
                    fragment.findHost().repository.updateWord(
                        word.id,
                        fragment.viewModel.deckId,
                        request
                    )
                }
            }
            // whenStarted suspends until the fragment is at least STARTED, so rewards are never
            // shown while it is stopped.
            fragment.whenStarted {
                // When the response carries no rewards, nothing is shown.
                response.rewards?.let { fragment.getLearnScreen().showRewards(it) }
            }
        } catch (error: ApiException) {
            // Roll the word back to its state before the request
            word.learned = cachedWord.learned
            word.currentLearned = cachedWord.currentLearned
            fragment.wordsAdapter.updateItem(word)
            // The retry action sends the same word again through the fragment's sendPhrase.
            fragment.findHost().handleApiError(error) {
                fragment.sendPhrase(word)
            }
        }
    }
}
