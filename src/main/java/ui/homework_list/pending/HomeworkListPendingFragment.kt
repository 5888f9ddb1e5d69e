/*
 * Shows the pending homework list: the view model's paging data source feeds a RecyclerView
 * through a lazily created adapter. After the view is created, the paging flow is collected into
 * the adapter while the view is started, the view model's data is collected, and the first load is
 * requested once the root view is laid out. Each drawn result is submitted to the data source and
 * shows or hides the empty-state view.
 */
package ui.homework_list.pending

import android.os.Bundle
import android.view.View
import androidx.core.view.doOnLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.extensions.viewBindingFragment
import com.synoza.R
import com.synoza.databinding.FragmentHomeworkListBinding
import com.synoza.models.learn.homeworks.HomeworkListPending
import kotlinx.coroutines.flow.collectLatest
import ui.base.DataFragment

class HomeworkListPendingFragment : DataFragment<List<HomeworkListPending<HomeworkListPending.Payload>>>(
    R.layout.fragment_homework_list_pending
) {

    override fun shouldLoadData(): Boolean = enableRefresh

    private val enableRefresh = true

    override val viewModel: HomeworkPendingViewModel by viewModels()

    private val binding: FragmentHomeworkListBinding by viewBindingFragment(FragmentHomeworkListBinding::bind)

    /**
     * Created on first access, and it shares the view model's data source, so pages submitted to
     * that source in drawData reach this adapter.
     */
    private val adapter: HomeworkPendingAdapter by lazy {
        HomeworkPendingAdapter(viewModel.dataSource, PendingItemOpener(this))
    }

    override suspend fun drawData(
        oldData: List<HomeworkListPending<HomeworkListPending.Payload>>?,
        newData: List<HomeworkListPending<HomeworkListPending.Payload>>
    ) {
        // Content is revealed only on the first draw; later draws only update the list and the
        // empty-state view.
        if (drawCount == 0) {
            showContent()
        }
        if (binding.recycler.adapter == null) {
            binding.recycler.adapter = adapter.recyclerAdapter
        }
        viewModel.dataSource.submit(newData)
        if (newData.isNotEmpty()) {
            binding.noContent.hide()
        } else {
            binding.noContent.show()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        configureItemAnimations()
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // collectLatest cancels an unfinished submitData when a newer paging value arrives, so
            // only the latest value is applied.
            viewModel.dataSource.pagingFlow.collectLatest { adapter.submitData(it) }
        }
        collectDataViewModel(viewModel)
        // Waiting for layout holds back the first request until the root view has been measured
        // and placed.
        binding.root.doOnLayout { loadInitialData() }
    }

    private fun setupRecyclerView() {
        binding.recycler.layoutManager = LinearLayoutManager(requireContext())
    }

    /** Loads the first page, unless it is loading already. */
    private fun loadInitialData() {
        viewModel.loadData()
    }

    private fun configureItemAnimations() {
        binding.recycler.itemAnimator?.apply {
            addDuration = 300
            removeDuration = 300
            changeDuration = 300
            moveDuration = 300
        }
    }

    companion object {
        const val DEFAULT_PAGE = 0
    }

}
