package com.synoza.ui.auth

import android.animation.LayoutTransition
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.config.Language
import app.extensions.setOnEditorAction
import app.extensions.trimmedText
import app.extensions.viewBindingFragment
import com.synoza.R
import com.synoza.api.ApiException
import com.synoza.api.requests.CheckEmailRequest
import com.synoza.api.responses.CheckEmailResponse
import com.synoza.databinding.ScreenCheckEmailBinding
import com.synoza.models.Company
import ui.base.ScreenFragment
import com.synoza.utils.extensions.hideKeyboard
import events.LiveEvent
import java.io.Serializable
import validation.EmailValidator
import validation.FormValidator

/**
 * Screen that allows for email input, to check for a specific account.
 */
class CheckEmailScreen : ScreenFragment<Unit>(R.layout.screen_check_email) {

    // Screen name
    override val screenTag = "CheckEmailScreen"

    // View Model and Binding
    private val checkEmailViewModel: CheckEmailViewModel by viewModels()
    private val binding: ScreenCheckEmailBinding by viewBindingFragment(ScreenCheckEmailBinding::bind)

    // Field validator
    private var inputValidator: FormValidator? = null

    /**
     * Re-enables the check button only when a CHECK request failed with an error, because check()
     * disables it before sending.
     */
    override suspend fun handleApiException(action: Enum<*>?, error: ApiException?) {
        super.handleApiException(action, error)
        if (action == CheckEmailViewModel.Action.CHECK) {
            error?.let { binding.buttonCheck.isEnabled = true }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The validator holds the field from the destroyed view. It is rebuilt in onViewCreated.
        inputValidator = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Also animates children's bounds changes that don't come from adding or removing views.
        binding.layoutContent.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)

        // Check the email when the button is clicked.
        binding.buttonCheck.setOnClickListener { check() }

        // Handle the editor done action, to submit the email, instead of adding a line.
        binding.editEmail.setOnEditorAction { check() }

        // Register the input field with the email validator.
        inputValidator = FormValidator(requireContext()).apply {
            addField(binding.editEmail, EmailValidator(true))
        }

        // Initialize the views and their visibility.
        binding.imageCompany.isInvisible = true
        binding.textCompanyLogoTitle.text = ""
        if (binding.textCompanyLogoTitle.text.isEmpty()) binding.textCompanyLogoTitle.isGone = true

        // Hide the languages view if there's only 1 language available.
        if (Language.ALL.size == 1) {
            binding.languagesView.isGone = true
        }

        // Observe the viewModel results.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // launchWhenStarted pauses collection while the view is stopped, so navigation only
            // runs when started. The view's scope ends collection with the view.
            checkEmailViewModel.result.collect(::onResultReceived)
        }

        // Observe the viewModel's events.
        observeViewModel(checkEmailViewModel)
    }

    /**
     * Navigates to the login screen or the registration screen, depending on the check result.
     */
    private suspend fun onResultReceived(event: LiveEvent.Action<Pair<CheckEmailRequest, CheckEmailResponse>>) {
        // The email comes from the request that was sent, not the current field text.
        val (request, response) = event.data

        // Only registered accounts that are not partial go to login. Everything else, including
        // partial registrations, goes to registration.
        if (response.isRegistered && (!response.isRegistered || !response.isPartial)) {

            // Take the email from the request and the company from the response
            val controller = findNavController()
            val args = Bundle()
            args.putString("email", request.email)
            // Company must be Parcelable or Serializable to fit in the Bundle. Otherwise
            // UnsupportedOperationException is thrown before navigating.
            if (Parcelable::class.java.isAssignableFrom(Company::class.java)) {
                args.putParcelable("company", response.company as Parcelable)
            } else {
                if (!Serializable::class.java.isAssignableFrom(Company::class.java)) {
                    throw UnsupportedOperationException(
                        Company::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                args.putSerializable("company", response.company as Serializable)
            }
            controller.navigate(R.id.action_checkEmailScreen_to_loginScreen, args)
        } else {

            // Take the email from the request and the check email response
            val controller = findNavController()
            val args = Bundle()
            args.putString("email", request.email)
            // The same Parcelable or Serializable rule applies to the whole response passed to
            // registration.
            if (Parcelable::class.java.isAssignableFrom(CheckEmailResponse::class.java)) {
                args.putParcelable("checkEmailResponse", response as Parcelable)
            } else {
                if (!Serializable::class.java.isAssignableFrom(CheckEmailResponse::class.java)) {
                    throw UnsupportedOperationException(
                        CheckEmailResponse::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                args.putSerializable("checkEmailResponse", response as Serializable)
            }
            controller.navigate(R.id.action_checkEmailScreen_to_registrationScreen, args)
        }

        // Acknowledge that the response was received
        event.onHandled()
    }

    /**
     * Called when the user submits the email.
     */
    private fun check() {

        // Validate and don't continue if the field hasn't been validated.
        if (inputValidator?.validate() != true) return

        // Hide the keyboard
        hideKeyboard()

        // Disable the check button
        binding.buttonCheck.isEnabled = false

        // Pass the email to the view model
        val email = binding.editEmail.trimmedText()
        // The button stays disabled until a failed check re-enables it in handleApiException.
        checkEmailViewModel.checkEmail(email)
    }
}
