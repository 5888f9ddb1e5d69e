/*
 * Loads the news list for the news popup through the API dispatcher.
 */
package news

import app.network.Dispatch
import com.synoza.models.News
import kotlinx.serialization.builtins.ListSerializer
import viewmodel.DataViewModel

/** The news of the news popup, loaded when the popup opens. */
class NewsViewModel : DataViewModel<List<News>>(ListSerializer(News.serializer())) {

    init {
        // Loading starts as soon as the view model is created, so creating it when the popup opens
        // fetches the news.
        loadData()
    }

    override suspend fun loadData(force: Boolean): List<News> = Dispatch { api.getNews() }
}
