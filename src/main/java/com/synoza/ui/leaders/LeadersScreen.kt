/*
 * Shows the leaders list in an animated RecyclerView. The base screen collects the view model's
 * data and hands each update to drawData, which passes it to the adapter. The back button calls
 * navigateBack, and the dashboard button returns to the main screen.
 */
package com.synoza.ui.leaders

import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.synoza.R
import com.synoza.utils.itemanimators.MySlideInOutTopAnimator
import leaders.LeadersAdapter
import ui.base.ScreenFragment

class LeadersScreen : ScreenFragment<LeadersScreenViewModel.Data>(R.layout.screen_leaders) {

    override val screenTag = "LeadersScreen"
    val showToolbar = true
    override fun shouldShowLoading() = true

    override val viewModel by viewModels<LeadersScreenViewModel>()

    /**
     * Held by the fragment, so a recreated view reuses the same adapter.
     */
    private val adapter by lazy { LeadersAdapter() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passing null clears any insets listener on the toolbar layout, leaving the view's
        // default inset handling.
        ViewCompat.setOnApplyWindowInsetsListener(view.findViewById(R.id.collapsingToolbarLayout), null)
        view.findViewById<RecyclerView>(R.id.recyclerLeaders).adapter = adapter
        view.findViewById<RecyclerView>(R.id.recyclerLeaders).itemAnimator = MySlideInOutTopAnimator(view.findViewById(R.id.recyclerLeaders))
        // Add, remove, change and move animations all run for 300 ms.
        view.findViewById<RecyclerView>(R.id.recyclerLeaders).itemAnimator?.apply {
            addDuration = 300
            removeDuration = 300
            changeDuration = 300
            moveDuration = 300
        }
        view.findViewById<View>(R.id.buttonBack).setOnClickListener {
            navigateBack()
        }
        view.findViewById<View>(R.id.buttonDashboard).setOnClickListener {
            // Pops every destination above mainScreen; false keeps mainScreen itself on the stack.
            findNavController().popBackStack(R.id.mainScreen, false)
        }
        // Called last, so the adapter is attached before any data is drawn.
        collectDataViewModel(viewModel)
    }

    override suspend fun drawData(oldData: LeadersScreenViewModel.Data?, newData: LeadersScreenViewModel.Data) {
        super.drawData(oldData, newData)
        adapter.submitList(newData.leaders, viewLifecycleOwner.lifecycleScope, null)
    }
}
