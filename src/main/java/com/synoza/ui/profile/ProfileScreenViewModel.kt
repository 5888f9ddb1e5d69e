/*
 * Fetches company, user info and counts concurrently, combines them into one serializable Data
 * value, and saves the user info to AppPreferences whenever that value is emitted.
 */
package com.synoza.ui.profile

import com.synoza.models.Company
import com.synoza.models.Counts
import com.synoza.models.UserInfo
import app.network.Dispatch
import viewmodel.DataViewModel
import preferences.AppPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.Serializable

class ProfileScreenViewModel : DataViewModel<ProfileScreenViewModel.Data>(Data.serializer()) {
    @Serializable
    data class Data(
        val company: Company,
        val userInfo: UserInfo,
        val counts: Counts
    )

    init {
        loadData()
    }

    /**
     * Each await blocks until its request finishes; if any request throws, coroutineScope cancels
     * the other two and rethrows.
     */
    override suspend fun loadData(force: Boolean): Data = coroutineScope {
        // The three requests run in parallel
        val company = async { Dispatch { api.getCompany() } }
        val userInfo = async { Dispatch { api.getUserInfo() } }
        val counts = async { Dispatch { api.getCounts() } }

        return@coroutineScope Data(
            company = company.await().company,
            userInfo = userInfo.await(),
            counts = counts.await()
        )
    }

    /**
     * The base emission runs before the user info is persisted.
     */
    override suspend fun emitData(data: Data) {
        super.emitData(data)

        AppPreferences.saveUserInfo(data.userInfo)
    }
}
