/*
 * Shows a list of missions in a RecyclerView and keeps the adapter in sync with three view models.
 * Data from the fragment's own view model reaches drawData through collectDataViewModel. drawData
 * copies each mission's expanded flag from the adapter's previous missions, flattens expanded
 * missions together with their children, and submits that list. Separate coroutines collect
 * branch-tree and homework flows into adapter fields and rebind every row. The adapter is attached
 * to the RecyclerView before any collection starts.
 */
package com.synoza.ui.main.tabs.missions

import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.synoza.R
import com.synoza.ui.branches.BranchesTreeViewModel
import com.synoza.utils.itemanimators.MySlideInOutLeftAnimator
import kotlinx.coroutines.launch
import ui.base.DataFragment
import app.missions.ui.MissionsHomeworkListViewModel
import app.missions.ui.MissionsTreeAdapter

class MissionsTabFragment : DataFragment<MissionsTabViewModel.Data>(
	R.layout.fragment_missions_tab
)
{

	private val screenName: String = "MissionsTab"

	private val useSharedToolbar: Boolean = true

	/**
	 * Fixed at true, so shouldLoadData returns true and onViewCreated always starts loading both
	 * the branch and homework view models.
	 */
	private val loadsBranchesTree: Boolean = true

	override val viewModel: MissionsTabViewModel by viewModels()

	private val branchesViewModel: BranchesTreeViewModel by viewModels()

	private val badgesViewModel: MissionsHomeworkListViewModel by viewModels()

	companion object {
		const val DEFAULT_INDEX = 0
	}

	/**
	 * Lazy, so findNavController runs only when the adapter is first used, which is when
	 * onViewCreated attaches it to the RecyclerView.
	 */
	private val adapter by lazy {
		MissionsTreeAdapter(findNavController())
	}

	override suspend fun drawData(oldData: MissionsTabViewModel.Data?, newData: MissionsTabViewModel.Data) {
		// The first drawn data triggers the base fragment's one-time handling
		if (drawCount == 0) {
			showContent()
		}

		val missions = newData.missions

		requireView().findViewById<TaskBadgesView>(R.id.tasksBadgesView).setMissions(missions)

		val scope = viewLifecycleOwner.lifecycleScope

		// Сохраняем состояние expanded для совпадающих missions
		if (adapter.missions.isNotEmpty()) {
			// Matches missions by id with a linear search. If an old mission with id 5 was
			// expanded, the new mission with id 5 stays expanded. Ids that are new keep whatever
			// expanded value they arrived with.
			missions.forEach { newMission ->
				val oldMission = adapter.missions.firstOrNull { it.id == newMission.id }
				if (oldMission != null) {
					newMission.expanded = oldMission.expanded
				}
			}
		}

		// Создаём список для отображения — раскрываем с учётом expanded
		val itemsForDisplay = mutableListOf<Any>()
		// Missions A (expanded, children c1 and c2) and B (collapsed) flatten to [A, c1, c2, B].
		missions.forEach { mission ->
			itemsForDisplay.add(mission)
			if (mission.expanded) {
				itemsForDisplay.addAll(mission.children)
			}
		}

		// Обновляем missions в адаптере
		adapter.missions = missions

		// Передаём уже развернутый список в submitList
		adapter.submitList(itemsForDisplay, scope, null)
	}

	override fun shouldLoadData(): Boolean = loadsBranchesTree

	fun getScreenName(): String = screenName

	fun getUseSharedToolbar(): Boolean = useSharedToolbar

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		initViews()

		val collapsingToolbarLayout =
			requireView().findViewById<View>(R.id.collapsingToolbarLayout)
		// Passing null removes any custom insets listener, so the toolbar layout falls back to its
		// default inset handling.
		ViewCompat.setOnApplyWindowInsetsListener(collapsingToolbarLayout, null)

		requireView().findViewById<RecyclerView>(R.id.recyclerMissions).adapter = adapter
		requireView().findViewById<RecyclerView>(R.id.recyclerMissions).itemAnimator =
			MySlideInOutLeftAnimator(requireView().findViewById<RecyclerView>(R.id.recyclerMissions))
		(requireView().findViewById<RecyclerView>(R.id.recyclerMissions).itemAnimator)?.apply {
			addDuration = 300
			removeDuration = 300
			changeDuration = 300
			moveDuration = 300
		}

		collectDataViewModel(viewModel)


		// Ждём полной разметки View через OnLayoutChangeListener
		if (view.isLaidOut && !view.isLayoutRequested) {
			onViewLaidOut()
		} else {
			view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
				override fun onLayoutChange(
					v: View,
					left: Int,
					top: Int,
					right: Int,
					bottom: Int,
					oldLeft: Int,
					oldTop: Int,
					oldRight: Int,
					oldBottom: Int
				) {
					v.removeOnLayoutChangeListener(this)
					onViewLaidOut()
				}
			})
		}

		if (loadsBranchesTree) {
			branchesViewModel.loadData()
			badgesViewModel.loadData()
		}
		// Each emission replaces the adapter field and rebinds all rows. Collection stops when the
		// view lifecycle scope ends.
		viewLifecycleOwner.lifecycleScope.launch {
			branchesViewModel.data.collect { treeData ->
				adapter.treeData = treeData
				adapter.notifyDataSetChanged()
			}
		}
		viewLifecycleOwner.lifecycleScope.launch {
			badgesViewModel.data.collect { homeworks ->
				adapter.homeworks = homeworks
				adapter.notifyDataSetChanged()
			}
		}
	}
}
