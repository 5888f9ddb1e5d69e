/*
 * This screen requests a password reset for the email carried in its navigation arguments. Tapping
 * the button disables it and launches PasswordResetRequestTask in the view model's scope. Any
 * non-null event on result shows a success message. An API failure tagged REQUEST_PASSWORD_RESET
 * turns the button back on.
 */
package com.synoza.ui.auth

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.navArgs
import auth.PasswordResetRequestTask
import auth.RequestPasswordResetScreenArgs
import com.synoza.R
import com.synoza.api.ApiException
import com.synoza.databinding.ScreenRequestPasswordResetBinding
import app.extensions.viewBindingFragment
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import ui.base.ScreenFragment

class RequestPasswordResetScreen : ScreenFragment<Unit>(R.layout.screen_request_password_reset) {
    override val screenTag = "RequestPasswordResetScreen"

    private val requestPasswordResetViewModel by viewModels<RequestPasswordResetViewModel>()

    private val binding by viewBindingFragment(ScreenRequestPasswordResetBinding::bind)

    private val args by navArgs<RequestPasswordResetScreenArgs>()

    override suspend fun handleApiException(
        action: Enum<*>?,
        exception: ApiException?,
    ) {
        // The base handling runs first, and this override only adds the button restore.
        super.handleApiException(action, exception)
        when (action) {
            RequestPasswordResetViewModel.Action.REQUEST_PASSWORD_RESET ->
                if (exception != null) {
                    binding.buttonRequestPasswordReset.isEnabled = true
                }
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        binding.buttonBack.setOnClickListener {
            navigateBack()
        }

        binding.buttonRequestPasswordReset.setOnClickListener {
            // The button is disabled before launching, so taps can't start a second task until
            // handleApiException turns it back on after a failure.
            binding.buttonRequestPasswordReset.isEnabled = false
            val model = requestPasswordResetViewModel
            val email = args.email
            // The task runs in viewModelScope, which outlives the view, so leaving the screen does
            // not cancel it.
            model.viewModelScope.launch(block = PasswordResetRequestTask(model, email, null))
        }

        // The field only displays args.email. The click handler reads args.email directly, so
        // edits to the field are not sent.
        binding.editEmail.setText(args.email)
        binding.imageLogo.load(args.company.logo.url, null)

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // Null values are skipped. Each event is marked handled after the message, even when
            // errorHost is null and no message appears.
            requestPasswordResetViewModel.result.flow.filterNotNull().collect { event ->
                errorHost?.showSuccess(getString(R.string.request_password_reset_success))

                event.onHandled()
            }
        }

        observeViewModel(requestPasswordResetViewModel)
    }
}
