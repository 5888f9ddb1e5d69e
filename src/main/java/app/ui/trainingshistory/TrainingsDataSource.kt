/*
 * Supplies pages of trainings to the paging source by requesting the given offset and limit from
 * the training-words API inside Dispatch.
 */
package app.ui.trainingshistory

import app.network.Dispatch
import com.synoza.App
import kotlinx.coroutines.CoroutineScope
import pagination.PagingDataSource

class TrainingsDataSource(pageSize: Int, scope: CoroutineScope) :
    PagingDataSource<Any>(pageSize, scope) {

    override suspend fun load(offset: Int, limit: Int): List<Any> {
        return Dispatch {
            App.api.getTrainingWords(offset, limit)
        }
    }
}
