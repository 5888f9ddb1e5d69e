/*
 * Loads one event by the eventId navigation argument, then its linked deck if it has one, and
 * starts loading as soon as it is built.
 */
package com.synoza.ui.event_details

import androidx.lifecycle.SavedStateHandle
import app.network.Dispatch
import com.synoza.api.ApiException
import com.synoza.models.Event
import com.synoza.models.branchesTree.DeckOne
import java.net.HttpURLConnection
import kotlinx.serialization.Serializable
import viewmodel.DataViewModel

/** The event of the argument "eventId", with its linked deck when it has one. */
class EventDetailsScreenViewModel(
    state: SavedStateHandle
) : DataViewModel<EventDetailsScreenViewModel.Data>(Data.serializer()) {

    @Serializable
    data class Data(
        val event: Event,
        val deck: DeckOne?
    )

    /**
     * Throws at construction when the argument is missing.
     */
    private val eventId: Int = state.get<Int>("eventId")!!

    init {
        loadData()
    }

    override suspend fun loadData(force: Boolean): Data {
        // A null event becomes an HTTP 404 ApiException instead of Data.
        val event = Dispatch { api.getEvent(eventId) }
            ?: throw ApiException(HttpURLConnection.HTTP_NOT_FOUND, "No event $eventId", null)
        // Only the deck's id is taken from the event; the full deck is fetched separately.
        val deck = event.deck?.let { deck -> Dispatch { api.getDeck(deck.id) } }
        return Data(event, deck)
    }
}
