/*
 * Completes an invited user's registration. It pre-fills the name from the invitation, validates
 * the name and both password fields, and asks the view model to register with the invitation token
 * and the email from the navigation arguments. The register button is disabled while a request is
 * pending. It is re-enabled only when a registration API error arrives. Successful results are
 * collected while the view is started: the collector saves the token response, restarts the
 * session scope, and navigates to subject selection or the main screen.
 */
package com.synoza.ui.auth

import android.animation.LayoutTransition
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.core.text.HtmlCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import auth.RegistrationArgs
import com.synoza.R
import com.synoza.api.ApiException
import com.synoza.api.responses.TokenResponse
import com.synoza.databinding.ScreenRegistrationBinding
import com.synoza.utils.extensions.hideKeyboard
import events.LiveEvent
import events.SessionJob
import events.SessionScope
import app.extensions.setOnEditorAction
import app.extensions.trimmedText
import app.extensions.viewBindingFragment
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import storage.Session
import ui.base.ScreenFragment
import validation.FormValidator
import validation.NameValidator
import validation.PasswordMatchValidator
import validation.PasswordValidator

class RegistrationScreen : ScreenFragment<Unit>(R.layout.screen_registration) {

    override val screenTag: String = "RegistrationScreen"

    private val registrationViewModel: RegistrationViewModel by viewModels()
    private val binding: ScreenRegistrationBinding by viewBindingFragment(ScreenRegistrationBinding::bind)
    private val args: RegistrationArgs by navArgs()

    /**
     * Built in onViewCreated and cleared in onDestroyView, so it never outlives the views it
     * checks. While it is null, registration() does nothing.
     */
    private var validator: FormValidator? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Animates size changes of the content container when its children change layout without
        // being added or removed.
        binding.layoutContent.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        binding.buttonBack.setOnClickListener { navigateBack() }
        binding.buttonRegistration.setOnClickListener { registration() }
        binding.editPasswordRepeat.setOnEditorAction(::registration)
        binding.editName.setText(args.invitation.name)

        validator = FormValidator(requireContext()).apply {
            addField(binding.editName, NameValidator(true))
            // Each password field has a match validator pointing at the other field. A mismatch is
            // therefore reported whichever field is checked.
            addField(
                binding.editPassword,
                PasswordValidator(true),
                PasswordMatchValidator(arrayOf<EditText>(binding.editPasswordRepeat), true)
            )
            addField(
                binding.editPasswordRepeat,
                PasswordValidator(true),
                PasswordMatchValidator(arrayOf<EditText>(binding.editPassword), true)
            )
        }

        binding.imageLogo.load(args.invitation.company.logo.url)
        binding.textSubtitle.text = if (args.invitation.invited) {
            HtmlCompat.fromHtml(
                getString(R.string.registration_subtitle_invited, args.invitation.company.name),
                HtmlCompat.FROM_HTML_MODE_COMPACT
            )
        } else {
            HtmlCompat.fromHtml(
                getString(R.string.registration_subtitle_not_invited),
                HtmlCompat.FROM_HTML_MODE_COMPACT
            )
        }

        // Collection is tied to the view lifecycle and runs only while it is at least started.
        // Each emitted event goes to ResultCollector.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            registrationViewModel.result.collect(ResultCollector(this@RegistrationScreen))
        }

        observeViewModel(registrationViewModel)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        validator = null
    }

    /**
     * Only a REGISTRATION action with a non-null error re-enables the button that registration()
     * disabled. Other actions keep only the base handling.
     */
    override suspend fun handleApiException(type: Enum<*>?, error: ApiException?) {
        super.handleApiException(type, error)
        if (type == RegistrationViewModel.Action.REGISTRATION && error != null) {
            binding.buttonRegistration.isEnabled = true
        }
    }

    /**
     * Both the button and the editor action of the repeat field land here. Nothing is sent unless
     * every field passes validation. The button then stays disabled until an error re-enables it
     * or navigation leaves the screen.
     */
    private fun registration() {
        if (validator?.validate() == true) {
            hideKeyboard()
            binding.buttonRegistration.isEnabled = false
            registrationViewModel.register(
                invitedToken = args.invitation.token,
                name = binding.editName.trimmedText(),
                email = args.email,
                password = binding.editPassword.trimmedText()
            )
        }
    }

    private class ResultCollector(
        private val screen: RegistrationScreen
    ) : FlowCollector<LiveEvent.Action<TokenResponse>> {

        /**
         * Handles one successful registration event, and every step depends on value.data being
         * the saved token response.
         */
        override suspend fun emit(value: LiveEvent.Action<TokenResponse>) {
            Session.save(value.data)

            // Restart the session scope for the newly registered user
            SessionScope.scope?.cancel()
            // The previous scope is cancelled first, so the old SessionJob stops before the new
            // one is launched on the main dispatcher.
            val scope = MainScope()
            scope.launch(block = SessionJob(null, null))
            SessionScope.scope = scope

            // A subjectId of -1 goes to subject selection without calling Session.initialize().
            // Any other value initializes the session and goes to the main screen.
            if (value.data.subjectId == -1) {
                screen.findNavController().navigate(R.id.action_registrationScreen_to_selectSubjectScreen, null)
            } else {
                Session.initialize()
                screen.findNavController().navigate(R.id.action_global_mainScreen, null)
            }

            // The event is marked handled only after the session work and navigation have been
            // issued.
            value.onHandled()
        }
    }
}
