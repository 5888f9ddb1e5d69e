package com.synoza.ui.edit_profile

import com.synoza.api.responses.CompanyResponse
import com.synoza.models.UserInfo
import app.network.Dispatch
import viewmodel.DataViewModel
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.Serializable

class EditProfileScreenViewModel : DataViewModel<EditProfileScreenViewModel.Data>(Data.serializer()) {

    init {
        configure()
    }

    @Serializable
    data class Data(
        var userInfo: UserInfo,
        val company: CompanyResponse,
    )

    // User info and company are requested in parallel.
    override suspend fun loadData(reload: Boolean): Data = coroutineScope {
        val userInfo = async { Dispatch { api.getUserInfo() } }
        val company = async { Dispatch { api.getCompany() } }

        /**
         * If either request throws, coroutineScope cancels the other and rethrows, so partial Data
         * is never returned.
         */
        Data(userInfo.await(), company.await())
    }
}
