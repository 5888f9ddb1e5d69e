/*
 * Fetches a deck's videos and the user's info at the same time and pairs them into one
 * serializable Data handed back to the DeckArgsState base.
 */
package com.synoza.ui.learn.tabs.videos

import androidx.lifecycle.SavedStateHandle
import app.network.Dispatch
import com.synoza.api.responses.VideosResponse
import com.synoza.models.UserInfo
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.Serializable
import app.ui.base.DeckArgsState

class TabVideosFragmentViewModel(state: SavedStateHandle) :
    DeckArgsState<TabVideosFragmentViewModel.Data>(state) {

    init {
        loadData()
    }

    override suspend fun loadData(force: Boolean): Data {
        return coroutineScope {
            // Both requests run concurrently.
            val video = async { Dispatch { api.getVideos(deckId) } }
            val userInfo = async { Dispatch { api.getUserInfo() } }
            // Waits for both results; if either request throws, coroutineScope cancels the other
            // and the exception leaves loadData.
            Data(video.await(), userInfo.await())
        }
    }

    @Serializable
    data class Data(
        val videosResponse: VideosResponse,
        val userInfo: UserInfo
    )
}
