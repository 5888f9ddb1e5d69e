package ui.learn.popups

import viewmodel.DataViewModel
import app.network.Dispatch

class DeckHelpPopupViewModel : DataViewModel() {

    /**
     * Loads all events. The popup keeps those of its deck.
     */
    override suspend fun loadData(forceLoadData: Boolean) = Dispatch { synozaApi.getEvents() }

    /**
     * Loading starts when the view model is created.
     */
    init {
        refresh()
    }

}
