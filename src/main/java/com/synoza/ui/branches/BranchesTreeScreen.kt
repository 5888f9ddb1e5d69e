/*
 * Shows the subject's branch cards and the decks of one branch from BranchesTreeViewModel's data.
 * The chosen branch id is kept in the fragment's arguments: select writes it there, and
 * drawSelectedBranch reads it back after a tap and on every new data. A deck tap opens the learn
 * screen with that deck's id.
 */
package com.synoza.ui.branches

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import app.exam.ui.DeckListAdapter
import app.extensions.launch
import com.synoza.R
import com.synoza.models.branchesTree.DeckList
import preferences.AppPreferences
import ui.base.DataFragment

/**
 * The branches tree of the home tab: the branch cards, and the decks of the selected branch
 * (argument ARG_SELECTED_BRANCH_ID, else the first branch); a deck opens the learn screen.
 */
class BranchesTreeScreen : DataFragment<BranchesTreeViewModel.Data>(R.layout.screen_branches_tree) {

    override val viewModel: BranchesTreeViewModel by viewModels()

    /**
     * Read only once, when each lazy adapter is built.
     */
    private val progressEnabled get() = AppPreferences.userInfo.value?.isEnabled ?: false

    private val branchesAdapter by lazy { BranchesAdapter({ branch, _ -> select(branch.id) }, progressEnabled) }

    private val decksAdapter by lazy { DeckListAdapter(requireContext(), ::openDeck, progressEnabled) }

    override fun shouldLoadData() = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.recyclerBranches).adapter = branchesAdapter
        view.findViewById<RecyclerView>(R.id.recyclerDecks).adapter = decksAdapter
        view.findViewById<View>(R.id.buttonBack).setOnClickListener { parentFragmentManager.popBackStack() }
        collectDataViewModel(viewModel)
    }

    override suspend fun drawData(oldData: BranchesTreeViewModel.Data?, newData: BranchesTreeViewModel.Data) {
        super.drawData(oldData, newData)
        branchesAdapter.submit(newData.branches)
        // Redraws the selection so it reflects the fresh branch list.
        drawSelectedBranch()
    }

    private fun select(branchId: Int) {
        // Arguments are saved with the fragment, so the choice survives recreation;
        // requireArguments throws when there are none.
        requireArguments().putInt(ARG_SELECTED_BRANCH_ID, branchId)
        launch { drawSelectedBranch() }
    }

    private suspend fun drawSelectedBranch() {
        val branches = viewModel.data.value?.branches ?: return
        // With no saved id, getInt yields 0, which matches no branch unless one has id 0, so the
        // first branch is shown.
        val selectedId = arguments?.getInt(ARG_SELECTED_BRANCH_ID)
        // An empty list leaves the previously drawn branch in place.
        val branch = branches.find { it.id == selectedId } ?: branches.firstOrNull() ?: return
        val view = requireView()
        view.findViewById<TextView>(R.id.textBranchName).text = branch.name
        view.findViewById<TextView>(R.id.textBranchDescription).text = branch.description
        // Keeps the selected card in view.
        view.findViewById<RecyclerView>(R.id.recyclerBranches).scrollToPosition(branches.indexOf(branch))
        decksAdapter.submit(branch.decks)
    }

    private fun openDeck(deck: DeckList) {
        findNavController().navigate(R.id.action_global_learnScreen, bundleOf("deckId" to deck.id))
    }

    companion object {
        const val ARG_SELECTED_BRANCH_ID = "ARG_SELECTED_BRANCH_ID"
    }
}
