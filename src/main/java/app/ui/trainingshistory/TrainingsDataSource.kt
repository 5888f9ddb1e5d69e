package app.ui.trainingshistory

import app.network.Dispatch
import com.synoza.App
import kotlinx.coroutines.CoroutineScope
import pagination.PagedDataSource

class TrainingsDataSource(pageSize: Int, scope: CoroutineScope) :
    PagedDataSource(pageSize, scope) {

    /**
     * Fetches limit trainings starting at offset.
     */
    override suspend fun load(offset: Int, limit: Int): List<*> {
        return Dispatch {
            App.api.getTrainingWords(offset, limit)
        }
    }
}
