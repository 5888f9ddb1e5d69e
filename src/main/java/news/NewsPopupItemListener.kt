/*
 * Handles a tap on a news row in the news popup.
 */
package news

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import com.synoza.R
import com.synoza.models.News

/** A news row tap: a news about a deck opens the deck, one with a link opens the link. */
class NewsPopupItemListener(private val popup: NewsPopup) : (News) -> Unit {
    override fun invoke(news: News) {
        val deck = news.deck
        when {
            // A deck takes priority over a link, and navigation to the learn screen with the deck
            // id runs in the block passed to the popup's close.
            deck != null -> popup.close {
                popup.findNavController().navigate(R.id.action_global_learnScreen, bundleOf("deckId" to deck.id))
            }
            // A news item with neither a deck nor a non-blank link does nothing.
            news.url.isNotBlank() -> try {
                popup.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(news.url)))
            } catch (e: ActivityNotFoundException) {
                // When no app can open the link, the error is only printed and the popup stays
                // open.
                e.printStackTrace()
            }
        }
    }
}
