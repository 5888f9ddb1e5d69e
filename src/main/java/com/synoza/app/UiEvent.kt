/*
 * Sealed, so a when over UiEvent lists every case; Message holds a string resource id.
 */
package com.synoza.app

import androidx.annotation.StringRes

/**
 * A one-time message from a view model to its screen.
 */
sealed class UiEvent {
    data class Message(@StringRes val messageRes: Int) : UiEvent()
}
