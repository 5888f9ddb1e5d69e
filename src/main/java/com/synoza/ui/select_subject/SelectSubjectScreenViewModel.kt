package com.synoza.ui.select_subject

import com.synoza.api.responses.CompanyResponse
import com.synoza.api.responses.TokenResponse
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.Serializable
import events.LiveEvent
import app.network.Dispatch
import viewmodel.DataViewModel

class SelectSubjectScreenViewModel : DataViewModel<SelectSubjectScreenViewModel.Data>(Data.serializer()) {

    @Serializable
    data class Data(
        val company: CompanyResponse
    )

    val tokenResponses = LiveEvent<TokenResponse>()

    init {
        /**
         * Loading starts when the view model is created, so the company request is already running
         * by the time the screen observes it.
         */
        load()
    }

    override suspend fun loadData(force: Boolean) = coroutineScope {
        val company = async { Dispatch { api().getCompany() } }
        Data(company.await())
    }

    enum class ChangeMode {
        CHANGE_SUBJECT_AND_GROUP
    }

}
