/*
 * Process-wide news state. update keeps the list in a StateFlow and counts unread items against
 * the read ids stored in AppPreferences. It then stores that count and pushes it to
 * UnreadNotifier's counter. readNewsIds reads the stored ids again on every count emission.
 */
package app.data

import com.synoza.models.News
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import preferences.AppPreferences
import storage.UnreadNotifier
import storage.UnreadState

/**
 * The news the dashboard loaded and which of them were read. A news item is read once NewsAdapter
 * has shown it: it stores the read ids in AppPreferences' unread state, then lowers the unread
 * counter, which is what makes [readNewsIds] read the store again.
 */
object NewsHelper {

    private val newsState = MutableStateFlow<List<News>>(emptyList())
    val news: Flow<List<News>> get() = newsState

    val readNewsIds: Flow<Collection<Int>> =
        UnreadNotifier.getCounter().count.map { AppPreferences.getUnreadState().ids }

    /** News shows on the dashboard once the school has published any. */
    val isNewsEnabled: Flow<Boolean> = newsState.map { it.isNotEmpty() }

    /**
     * No replay and one buffer slot. An id sent while nothing collects is lost, and tryEmit drops
     * an id sent while another still waits.
     */
    private val openRequests = MutableSharedFlow<Int>(extraBufferCapacity = 1)

    /** Ids of news to show in the news popup, e.g. from a tapped notification. */
    val openNewsRequests: Flow<Int> get() = openRequests

    fun openNews(newsId: Int) {
        openRequests.tryEmit(newsId)
    }

    /** Keeps [news] and counts the unread ones among them. */
    fun update(news: List<News>) {
        newsState.value = news
        val readIds = AppPreferences.getUnreadState().ids
        // Example: news ids 1, 2, 3 with read ids {2} give a count of 2. The read ids are kept
        // unchanged.
        val unread = UnreadState(news.count { it.id !in readIds }, readIds)
        AppPreferences.setUnreadState(unread)
        UnreadNotifier.getCounter().update(unread.count)
    }
}
