/*
 * Fetches the event list from the API, wraps it in Data and hands it to the base view model, then
 * mirrors the same list into EventsStore on every emission.
 */
package com.synoza.ui.main.tabs.events

import com.synoza.models.Event
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.Serializable
import app.network.Dispatch
import store.EventsStore
import viewmodel.DataViewModel

class EventsFragmentViewModel : DataViewModel<EventsFragmentViewModel.Data>(Data.serializer()) {
    
    @Serializable
    data class Data(
        val events: List<Event>
    )
    
    init {
        /**
         * Starts the first load as soon as the view model is constructed.
         */
        loadData()
    }
    
    override suspend fun loadData(refresh: Boolean): Data = coroutineScope {
        val events = async {
            Dispatch {
                api.getEvents()
            }
        }
        Data(
            events = events.await()
        )
    }
    
    override suspend fun emitData(data: Data) {
        super.emitData(data)
        // Runs after the base emission, so the store gets the exact list just emitted.
        EventsStore.update(data.events)
    }
}
