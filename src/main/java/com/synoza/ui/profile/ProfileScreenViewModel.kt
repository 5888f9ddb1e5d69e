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
        refresh(dispatcher = Dispatchers.Main.immediate)
    }

    /**
     * If any request fails, coroutineScope cancels the other two and rethrows, so a partial Data
     * is never built.
     */
    override suspend fun loadData(force: Boolean): Data = coroutineScope {
        // The three requests run in parallel
        val company = async { Dispatch { fetch.getCompany() } }
        val userInfo = async { Dispatch { fetch.getUserInfo() } }
        val counts = async { Dispatch { fetch.getCounts() } }

        return@coroutineScope Data(
            company = company.await().company,
            userInfo = userInfo.await(),
            counts = counts.await()
        )
    }

    override suspend fun emitDataWithTime(data: Data) {
        super.emitDataWithTime(data)

        // Called after the base emit, so preferences hold the user info from the latest emitted
        // Data.
        AppPreferences.current().saveUserInfo(data.userInfo)
    }
}
