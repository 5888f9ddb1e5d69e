/*
 * Holds the edit-profile screen's state, the user info and company, and applies profile edits to
 * it. loadData fills the state when the view model is created. updateProfile calls the API, saves
 * what it returns to Session, stores the merged user info in preferences, then re-emits the state
 * so observers see the change.
 */
package com.synoza.ui.edit_profile

import com.synoza.api.responses.CompanyResponse
import com.synoza.models.UserInfo
import app.network.Dispatch
import com.synoza.api.requests.UserInfoEditRequest
import preferences.AppPreferences
import storage.Session
import viewmodel.DataViewModel
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.Serializable

class EditProfileScreenViewModel : DataViewModel<EditProfileScreenViewModel.Data>(Data.serializer()) {

    init {
        loadData()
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
         * If either request fails, coroutineScope cancels the other and loadData throws.
         */
        Data(userInfo.await(), company.await())
    }

    enum class Action { UPDATE_PROFILE }

    /** Sends [edit], the changed part of [userInfo]; the returned token is saved and the shown user info follows. */
    suspend fun updateProfile(edit: UserInfoEditRequest, userInfo: UserInfo) = request(Action.UPDATE_PROFILE) {
        // This runs first, so if the call throws, preferences and the shown state stay unchanged.
        Session.save(Dispatch { api.editUserInfo(edit) })
        // A null field keeps the old value, and a given one is trimmed: name " Ann " with a null
        // email gives "Ann" and the existing email.
        val changed = userInfo.copy(name = edit.name?.trim() ?: userInfo.name, email = edit.email?.trim() ?: userInfo.email)
        AppPreferences.saveUserInfo(changed)
        // If data has not loaded yet, nothing is emitted and only preferences change.
        data.value?.let { emitData(it.copy(userInfo = changed)) }
    }
}
