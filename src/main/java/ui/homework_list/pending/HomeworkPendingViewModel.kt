/*
 * Loads the first page of pending homeworks as the screen's data; the paging source works in
 * viewModelScope, so its loads stop when the model is cleared.
 */
package ui.homework_list.pending

import androidx.lifecycle.viewModelScope
import com.synoza.models.learn.homeworks.HomeworkListPending
import viewmodel.DataViewModel

/** The pending homework list: its first page is this model's data, the next pages come from [dataSource]. */
class HomeworkPendingViewModel : DataViewModel<List<HomeworkListPending<HomeworkListPending.Payload>>>() {

    val dataSource = HomeworkListPendingDataSource(PAGE_SIZE, viewModelScope)

    /**
     * force is ignored: every load asks for PAGE_SIZE items from 0, and a null page becomes an
     * empty list.
     */
    override suspend fun loadData(force: Boolean) = dataSource.load(0, PAGE_SIZE).orEmpty()

    private companion object {
        const val PAGE_SIZE = 10
    }
}
