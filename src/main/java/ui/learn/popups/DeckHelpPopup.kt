/*
 * Shows a popup listing the events for one deck and lets the user request a new event for that
 * deck. The popup view model loads the events, and the base class hands them to drawData, which
 * keeps only those whose deck id matches the id from the arguments. The request button goes
 * through RequestEventViewModel: its loading state drives the indicator, a failure re-enables the
 * button, and each success message goes to the popup host. Tapping an event closes the popup with
 * an action that opens that event's details.
 */
package ui.learn.popups

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import app.adapters.EventAdapter
import viewmodel.DataViewModel
import model.LoadState as ViewState
import app.extensions.requireInt
import app.extensions.viewBindingFragment
import app.ui.popups.PopupFragment
import com.synoza.R
import com.synoza.api.ApiException
import app.binding.PopupDeckHelpBinding
import com.synoza.models.Event
import ui.base.RequestEventViewModel

class DeckHelpPopup : PopupFragment<List<Event>>(R.layout.popup_deck_help, true, false) {

    companion object {

        private const val ARG_DECK_ID = "ARG_DECK_ID"

        /**
         * The deck id is stored in the arguments here, and deckId reads it back lazily, so the
         * popup should be created through this factory.
         */
        fun newInstance(deckId: Int) = DeckHelpPopup().apply {
            arguments = bundleOf(ARG_DECK_ID to deckId)
        }
    }

    private val popupViewModel: DeckHelpPopupViewModel by viewModels()
    private val eventViewModel: RequestEventViewModel by viewModels()

    private val deckId: Int by lazy { arguments.requireInt(ARG_DECK_ID) }

    private val binding by viewBindingFragment(PopupDeckHelpBinding::bind)
    private val adapter by lazy { EventAdapter(clickListener = ::onClickEvent, backgroundColorRes = R.color.events_background_odd) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.buttonClose.setOnClickListener { close() }

        binding.buttonRequestEvent.setOnClickListener {
            // Disabling on tap blocks repeated requests; handleApiException turns the button back
            // on only if the request fails.
            binding.buttonRequestEvent.isEnabled = false
            eventViewModel.requestEvent(
                flag = -1,
                deckId = deckId
            )
        }

        binding.recyclerEvents.itemAnimator = null

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // Each delivered result shows its message through the host, then is marked handled.
            eventViewModel.requestEvent.collect {
                popupHost?.showSuccess(it.data.message)
                it.onHandled()
            }
        }

        collectDataViewModel(popupViewModel)
        observeViewModel(eventViewModel)
    }

    override suspend fun onResultData(states: Map<Enum<*>, ViewState>) {
        // A missing REQUEST entry compares unequal, so the indicator shows only while that request
        // is actually loading.
        binding.indicatorRequestEvent.isVisible = states[RequestEventViewModel.RequestEventType.REQUEST] == ViewState.SHOW_LOADING
    }

    override suspend fun handleApiException(type: Enum<*>?, error: ApiException?) {
        super.handleApiException(type, error)
        when {
            // Only a failed REQUEST with a non-null error re-enables the button; other types get
            // just the base handling.
            type == RequestEventViewModel.RequestEventType.REQUEST && error != null -> binding.buttonRequestEvent.isEnabled = true
        }
    }

    override val viewModel: DataViewModel<List<Event>> get() = popupViewModel

    override suspend fun showFailedFirst(error: ApiException?) {
        // The transition runs only if data is already on screen, so a failure before any data
        // appears changes the view without animation.
        if (isDataReady()) TransitionManager.beginDelayedTransition(binding.layoutContent, AutoTransition().apply { setDuration(200L) })
        binding.dataExceptionLoadingView.update(error, getString(R.string.error_exception), true)
    }

    override suspend fun drawData(oldEventsList: List<Event>?, newEventsList: List<Event>) {
        super.drawData(oldEventsList, newEventsList)
        // The adapter is attached on the first draw and reused on later ones.
        if (binding.recyclerEvents.adapter == null) binding.recyclerEvents.adapter = adapter
        with(binding) {
            TransitionManager.beginDelayedTransition(layoutContent, AutoTransition().apply { setDuration(200L) })
            // Only the events that belong to this deck
            val filtered = newEventsList.filter { event ->
                event.deck?.id == deckId
            }
            // With events for decks 3, 5 and 3 and deckId 3, two events remain, and the first one
            // drops its top divider.
            if (filtered.isNotEmpty()) filtered[0].hideTopDivider = true
            adapter.submit(filtered)
            // A non-empty list makes the recycler wrap its content; an empty list shows the
            // no-events text instead.
            if (filtered.isNotEmpty()) recyclerEvents.updateLayoutParams { height = ViewGroup.LayoutParams.WRAP_CONTENT }
            else binding.textNoEvents.isVisible = true
        }
        // drawCount is read after super.drawData has run, and the request button is enabled only
        // when it is 0.
        if (drawCount == 0) binding.buttonRequestEvent.isEnabled = true
    }

    private fun onClickEvent(event: Event) {
        // The popup is closed with an action that carries the tapped event, and that action does
        // the navigation.
        close(OpenEventDetailsAction(this, event))
    }

}
