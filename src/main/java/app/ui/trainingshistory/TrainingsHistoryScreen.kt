/*
 * Feeds one list from two sources. The screen's view model delivers the first loaded trainings to
 * drawData, which seeds the data source. From then on the data source's paging flow feeds the
 * adapter. The back button only navigates back.
 */
package app.ui.trainingshistory

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.synoza.R
import com.synoza.models.trainings.Training
import kotlinx.coroutines.launch
import ui.base.ScreenFragment

/** The user's word trainings, newest first, page by page; a row expands to the branches it trained. */
class TrainingsHistoryScreen : ScreenFragment<List<Training>>(R.layout.screen_trainings_history) {

    override val viewModel by viewModels<TrainingsHistoryScreenDataViewModel>()

    /**
     * lazy defers building the adapter until onViewCreated first uses it, when the view model can
     * be created. The adapter lives as long as the fragment and is reattached to each new view.
     */
    private val adapter by lazy { TrainingsHistoryAdapter(viewModel.dataSource) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.buttonBack).setOnClickListener { navigateBack() }
        view.findViewById<RecyclerView>(R.id.recyclerTrainings).adapter = adapter.recyclerAdapter
        collectDataViewModel(viewModel)
        // Collecting in the view's lifecycle scope stops collection with the view. The next
        // onViewCreated starts it again.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.dataSource.pagingFlow.collect { adapter.submitData(it) }
        }
    }

    override suspend fun drawData(oldData: List<Training>?, newData: List<Training>) {
        super.drawData(oldData, newData)
        // the loaded first pages start the list; the data source pages on from there
        if (viewModel.dataSource.pages.value.items.isEmpty()) viewModel.dataSource.submit(newData)
    }
}
