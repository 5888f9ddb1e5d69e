/*
 * Loads the full event list for the deck help popup, starting as soon as the view model is
 * created.
 */
package ui.learn.popups

import viewmodel.DataViewModel
import app.network.Dispatch
import com.synoza.models.Event

class DeckHelpPopupViewModel : DataViewModel<List<Event>>() {

    override suspend fun loadData(forceLoadData: Boolean) = Dispatch { api.getEvents() }

    init {
        loadData()
    }

}
