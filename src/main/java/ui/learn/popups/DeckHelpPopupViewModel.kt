package ui.learn.popups

import app.data.DataViewModel
import app.network.dispatch

class DeckHelpPopupViewModel : DataViewModel() {

    /**
     * Loads all events. The popup keeps those of its deck.
     */
    override suspend fun loadData(forceLoadData: Boolean) = dispatch { synozaApi.getEvents() }

    /**
     * Loading starts when the view model is created.
     */
    init {
        refresh()
    }

}
