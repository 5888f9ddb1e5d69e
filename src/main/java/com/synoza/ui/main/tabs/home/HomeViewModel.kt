/*
 * Loads the home screen's data in one batch of parallel API calls and emits it with one level
 * marked as selected. loadData fetches ten resources at once and builds Data. emitData then
 * settles the selection: on the first emission, or when the saved id no longer matches any level,
 * it picks the first level; otherwise it keeps the saved one. Either way it also filters that
 * level's branches. The chosen id is kept in the SavedStateHandle, and after emitting, emitData
 * pushes the logging flag, user info, counts and events into the shared preferences and cache.
 */
package com.synoza.ui.main.tabs.home

import androidx.core.content.edit
import androidx.lifecycle.SavedStateHandle
import com.synoza.models.Company
import com.synoza.models.Counts
import com.synoza.models.Event
import com.synoza.models.Leader
import com.synoza.models.Level
import com.synoza.models.News
import com.synoza.models.Payment
import com.synoza.models.UserInfo
import com.synoza.models.branchesTree.Branch
import com.synoza.models.missionsTree.Mission
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.Serializable
import app.network.Dispatch
import preferences.AppCache
import preferences.AppPreferences
import utils.savedStateProperty
import viewmodel.DataViewModel

class HomeViewModel(
    state: SavedStateHandle
) : DataViewModel<HomeViewModel.Data>(HomeViewModel.Data.serializer()) {

    /**
     * The user's chosen level id, stored under the "selectedLevelId" key. emitData reads it to
     * keep the same level selected across reloads.
     */
    val selectedLevelId = state.savedStateProperty<Int?>("selectedLevelId")

    init {
        loadData()
    }

    override suspend fun loadData(force: Boolean): Data = coroutineScope {
        // Each async starts its request right away. Inside coroutineScope, if any request throws,
        // the other requests are cancelled and the exception leaves loadData.
        val resLevels = async { Dispatch { api.getLevels() } }
        val resCounts = async { Dispatch { api.getCounts() } }
        val resBranches = async { Dispatch { api.getBranchesTree() } }
        val resMissions = async { Dispatch { api.getMissionsTree() } }
        val resLeaders = async { Dispatch { api.getLeaders() } }
        val resNews = async { Dispatch { api.getNews() } }
        val resPayments = async { Dispatch { api.getPayments() } }
        val resUserInfo = async { Dispatch { api.getUserInfo() } }
        val resEvents = async { Dispatch { api.getEvents() } }
        val resCompany = async { Dispatch { api.getCompany() } }

        // The awaits run in order, but the requests are already running together, so the total
        // wait is about that of the slowest one. selectedLevel and selectedLevelBranches keep
        // their defaults here.
        Data(
            levels = resLevels.await().levels,
            counts = resCounts.await(),
            branches = resBranches.await(),
            missions = resMissions.await(),
            leaders = resLeaders.await(),
            news = resNews.await(),
            payments = resPayments.await(),
            userInfo = resUserInfo.await(),
            events = resEvents.await(),
            company = resCompany.await().company
        )
    }

    override suspend fun emitData(data: Data) {
        // A null value means nothing has been emitted yet.
        if (this.data.value == null) {
            // Initial loading.
            super.emitData(selectDefaultLevel(data))
        } else if (data.levels.any { it.id == selectedLevelId.get() }) {
            // Level selected by the user still exists.
            val levels = data.levels.map { level ->
                if (level.id == selectedLevelId.get()) {
                    level.copy(isSelected = true)
                } else {
                    level
                }
            }
            // The any check above guarantees a match, so this is not null here. If several levels
            // share the id, all of them are flagged as selected, but the last one becomes
            // selectedLevel.
            val selectedLevel = levels.lastOrNull { it.id == selectedLevelId.get() }
            selectedLevelId.set(selectedLevel?.id)
            val selectedLevelBranches = data.branches.filter { it.levelId == selectedLevelId.get() }

            super.emitData(data.copy(
                levels = levels,
                selectedLevel = selectedLevel,
                selectedLevelBranches = selectedLevelBranches
            ))
        } else {
            // Level selected by the user does not exist anymore.
            super.emitData(selectDefaultLevel(data))
        }

        // A null logging flag counts as false. It is set in memory and also saved under the
        // "logging" key.
        AppPreferences.loggingEnabled = (data.userInfo.logging ?: false)
        AppPreferences.preferences.edit {
            putBoolean("logging", (data.userInfo.logging ?: false))
        }

        AppPreferences.saveUserInfo(data.userInfo)
        // The counts and events go to the app-wide cache after the data has been emitted.
        AppCache.unreadCount.value.update(data.counts.unreadCount)
        AppCache.newCount.value.update(data.counts.newCount)
        AppCache.updateEvents(data.events)
    }

    private fun selectDefaultLevel(data: Data): Data {
        // For example, with levels [A(id 3), B(id 5)], A is copied with isSelected true, id 3 is
        // stored, and only branches with levelId 3 are kept.
        val selectedLevel = data.levels.firstOrNull()?.copy(isSelected = true)
        val levels = data.levels.mapIndexed { index, level ->
            if (index == 0 && selectedLevel != null) {
                selectedLevel
            } else {
                level
            }
        }
        // The stored selection is only replaced when there is a first level.
        selectedLevel?.let { selectedLevelId.set(it.id) }
        // With an empty level list, the earlier stored id is still used here, so branches are
        // filtered by that id even though selectedLevel is null.
        val selectedLevelBranches = data.branches.filter { it.levelId == selectedLevelId.get() }
        return data.copy(
            levels = levels,
            selectedLevel = selectedLevel,
            selectedLevelBranches = selectedLevelBranches
        )
    }

    /**
     * selectedLevel and selectedLevelBranches default to empty because loadData leaves them unset.
     * emitData fills them before emitting.
     */
    @Serializable
    data class Data(
        val levels: List<Level>,
        val counts: Counts,
        val branches: List<Branch>,
        val missions: List<Mission>,
        val leaders: List<Leader>,
        val news: List<News>,
        val payments: List<Payment>,
        val userInfo: UserInfo,
        val events: List<Event>,
        val company: Company,
        val selectedLevel: Level? = null,
        val selectedLevelBranches: List<Branch> = emptyList()
    )
}
