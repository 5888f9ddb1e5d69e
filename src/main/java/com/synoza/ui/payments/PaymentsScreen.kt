/*
 * Shows the payments in a list, with a no-content view when the list is empty. The view model
 * supplies Data. onViewCreated attaches the adapter and buttons, then hands the view model to
 * collectDataViewModel. Each drawData call toggles the empty view and submits the payments to the
 * adapter. The adapter is built lazily and holds a click handler that keeps a reference to this
 * screen.
 */
package com.synoza.ui.payments

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import ui.base.ScreenFragment
import com.synoza.R
import com.synoza.views.NoContentView
import app.payments.PaymentsAdapter

class PaymentsScreen : ScreenFragment<PaymentsScreenViewModel.Data>(R.layout.screen_payments) {

    override val screenTag: String = "PaymentsScreen"

    override fun shouldLoadData(): Boolean = true
    override fun shouldShowLoading(): Boolean = true

    override val viewModel: PaymentsScreenViewModel by viewModels()

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Built on first use, which has to come after the fragment is attached, because requireContext
     * throws otherwise. It belongs to the fragment, not to its view.
     */
    val adapter by lazy {
        PaymentsAdapter(
            requireContext(),
            PaymentClickHandler(screen = this)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.recyclerPayments).adapter = adapter
        // itemAnimator can be null, so the durations are set only when an animator exists. Each
        // kind of animation then runs for 300 ms.
        requireView().findViewById<RecyclerView>(R.id.recyclerPayments).itemAnimator?.let {
            it.addDuration = 300L
            it.removeDuration = 300L
            it.changeDuration = 300L
            it.moveDuration = 300L
        }

        requireView().findViewById<View>(R.id.buttonBack).setOnClickListener {
            navigateBack()
        }
        requireView().findViewById<View>(R.id.buttonDashboard).setOnClickListener {
            // Pops straight back to mainScreen and keeps it on the stack, because inclusive is
            // false. This differs from the single step taken by buttonBack.
            findNavController().popBackStack(R.id.mainScreen, false)
        }

        collectDataViewModel(viewModel)
    }

    override fun onDestroyView() {
        // The adapter outlives the view, so the list lets go of it.
        requireView().findViewById<RecyclerView>(R.id.recyclerPayments).adapter = null
        super.onDestroyView()
    }

    override suspend fun drawData(oldData: PaymentsScreenViewModel.Data?, data: PaymentsScreenViewModel.Data) {
        super.drawData(oldData, data)

        // The empty view is set on every draw, so it hides again once payments arrive.
        if (data.payments.isEmpty()) {
            requireView().findViewById<NoContentView>(R.id.noPayments).show()
        } else {
            requireView().findViewById<NoContentView>(R.id.noPayments).hide()
        }

        // The view's lifecycle scope is cancelled when the view is destroyed, not when the
        // fragment is.
        adapter.submitList(data.payments, viewLifecycleOwner.lifecycleScope)
    }
}
