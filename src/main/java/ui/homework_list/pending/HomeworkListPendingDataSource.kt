package ui.homework_list.pending

import app.network.Dispatch
import com.synoza.App
import com.synoza.models.learn.homeworks.HomeworkListPending
import kotlinx.coroutines.CoroutineScope
import pagination.PagingDataSource

class HomeworkListPendingDataSource(pageSize: Int, scope: CoroutineScope)
    : PagingDataSource<HomeworkListPending<HomeworkListPending.Payload>>(pageSize, scope) {

    /**
     * Passes the paging offset and limit to the pending-homework request and returns its result
     * via Dispatch.
     */
    override suspend fun load(offset: Int, limit: Int): List<HomeworkListPending<HomeworkListPending.Payload>>? = Dispatch {
        App.api.getPendingHomeworks(offset, limit).result
    }

}
