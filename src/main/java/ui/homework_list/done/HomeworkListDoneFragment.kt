/*
 * Shows the done homeworks as a list. The view model loads them, and drawData hands each new list
 * to the adapter and shows the empty state when the list has no items. Each row opens the homework
 * screen with the row's id. The adapter is made once per fragment and set on each new recycler
 * view, so it outlives a view recreation.
 */
package ui.homework_list.done

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.extensions.viewBindingFragment
import app.missions.ui.MissionsHomeworkListViewModel
import com.synoza.R
import com.synoza.databinding.FragmentHomeworkListBinding
import com.synoza.databinding.ItemHomeworkPendingHomeworkTodoBinding
import com.synoza.models.learn.homeworks.HomeworkList
import recycler.BaseListAdapter
import recycler.ListPayload
import recycler.ViewHolderBase
import ui.base.DataFragment

/** The done tab of the homework list: the homeworks sent, each opening its homework screen. */
class HomeworkListDoneFragment : DataFragment<List<HomeworkList<HomeworkList.HomeworkData>>>(
    R.layout.fragment_homework_list_pending
) {

    /**
     * Scoped to this fragment, so it survives configuration changes.
     */
    override val viewModel: MissionsHomeworkListViewModel by viewModels()

    private val binding by viewBindingFragment(FragmentHomeworkListBinding::bind)

    private val adapter = DoneAdapter()

    override fun shouldLoadData() = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set before collecting, so the first list drawn already has an adapter.
        binding.recycler.layoutManager = LinearLayoutManager(requireContext())
        binding.recycler.adapter = adapter
        collectDataViewModel(viewModel)
    }

    override suspend fun drawData(
        oldData: List<HomeworkList<HomeworkList.HomeworkData>>?,
        newData: List<HomeworkList<HomeworkList.HomeworkData>>
    ) {
        super.drawData(oldData, newData)
        adapter.submit(newData)
        // An empty list shows the no-content view in place of the rows.
        if (newData.isEmpty()) binding.noContent.show() else binding.noContent.hide()
    }

    private inner class DoneAdapter : BaseListAdapter<HomeworkList<HomeworkList.HomeworkData>>(emptyList()) {

        /**
         * Rows match by id, so a homework whose fields changed is bound again in place rather than
         * removed and inserted.
         */
        override fun areItemsTheSame(old: HomeworkList<HomeworkList.HomeworkData>, new: HomeworkList<HomeworkList.HomeworkData>) =
            old.id == new.id

        /**
         * Full equality decides whether a matched row needs binding again.
         */
        override fun areContentsTheSame(old: HomeworkList<HomeworkList.HomeworkData>, new: HomeworkList<HomeworkList.HomeworkData>) =
            old == new

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            DoneViewHolder(ItemHomeworkPendingHomeworkTodoBinding.bind(
                LayoutInflater.from(parent.context).inflate(R.layout.item_homework_pending_homework_todo, parent, false)
            ))
    }

    private inner class DoneViewHolder(val binding: ItemHomeworkPendingHomeworkTodoBinding) :
        ViewHolderBase<HomeworkList<HomeworkList.HomeworkData>>(binding.root) {

        override fun bind(item: HomeworkList<HomeworkList.HomeworkData>, payload: ListPayload<*>?) {
            // Used as a value with no else branch, this when must cover every kind of data; an
            // exercise names its exercise and deck ids, a to-do names its to-do id.
            binding.textQuestion.text = when (val data = item.data) {
                is HomeworkList.ExerciseData -> getString(R.string.homework_done_exercise, data.exerciseId, data.deckId)
                is HomeworkList.HomeworkTodoData -> getString(R.string.homework_done_todo, data.todoId)
            }
            // The date is always hidden in this tab.
            binding.textDate.isVisible = false
            // Set on every bind, so a recycled row opens its current homework, not the one it
            // first showed.
            binding.root.setOnClickListener {
                findNavController().navigate(R.id.action_mainScreen_to_homeworkScreen, bundleOf("homeworkId" to item.id))
            }
        }
    }
}
