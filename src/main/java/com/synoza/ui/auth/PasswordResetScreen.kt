/*
 * Shows a form for choosing a new password and sends it, with the token from the navigation
 * arguments, to PasswordResetViewModel. Submitting from the button or the repeat field's editor
 * action runs the validator first. It then disables the button and starts the reset. A result from
 * the view model announces the change, shows a success message and clears both fields. A failed
 * reset re-enables the button through handleApiException.
 */
package com.synoza.ui.auth

import android.animation.LayoutTransition
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavArgsLazy
import androidx.navigation.fragment.findNavController
import com.synoza.R
import com.synoza.api.ApiException
import com.synoza.databinding.ScreenPasswordResetBinding
import app.extensions.setOnEditorAction
import app.extensions.trimmedText
import app.extensions.viewBindingFragment
import args.PasswordResetArgs
import events.AppEvents
import ui.base.ScreenFragment
import validation.FormValidator
import validation.PasswordMatchValidator
import validation.PasswordValidator

class PasswordResetScreen : ScreenFragment<Unit>(R.layout.screen_password_reset) {

    override val screenTag = "PasswordResetScreen"
    private val passwordResetViewModel: PasswordResetViewModel by viewModels()
    override fun navigateBack() {
        findNavController().navigate(R.id.action_global_launchScreen, null)
    }
    
    private val binding: ScreenPasswordResetBinding by viewBindingFragment(ScreenPasswordResetBinding::bind)

    private var validator: FormValidator? = null

    /**
     * Read lazily, the first time passwordReset runs; a fragment opened without arguments throws
     * at that point.
     */
    private val navArgs: PasswordResetArgs by NavArgsLazy(PasswordResetArgs::class) {
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Animates size changes of the content container as children change size.
        binding.layoutContent.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)

        binding.buttonBack.setOnClickListener { navigateBack() }
        binding.buttonPasswordReset.setOnClickListener { passwordReset() }
        binding.editPasswordRepeat.setOnEditorAction(::passwordReset)

        // Each field must pass PasswordValidator and also match the other field, so a mismatch is
        // reported whichever field is checked.
        validator = FormValidator(requireContext()).apply {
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

        with(binding) {
            // isInvisible keeps the logo's space in the layout; the title is emptied, so the check
            // below always hides it with isGone, which frees its space.
            imageCompany.isInvisible = true
            textCompanyLogoTitle.text = ""
            if (textCompanyLogoTitle.text.isEmpty()) {
                textCompanyLogoTitle.isGone = true
            }
        }

        // Collection is suspended while the view is below STARTED and resumes when it is started
        // again.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            passwordResetViewModel.result.collect { event ->
                AppEvents.passwordChanged()
                errorHost?.showSuccess(getString(R.string.password_reset_change_success))
                binding.editPassword.setText("")
                binding.editPasswordRepeat.setText("")
                // Signals that the event has been handled
                event.onHandled()
            }
        }
        
        observeViewModel(passwordResetViewModel)
    }

    override suspend fun handleApiException(action: Enum<*>?, exception: ApiException?) {
        super.handleApiException(action, exception)
        // Only a failure of PASSWORD_RESET with a non-null exception re-enables the button
        // disabled in passwordReset.
        if (action == PasswordResetViewModel.Action.PASSWORD_RESET && exception != null) binding.buttonPasswordReset.isEnabled = true
    }
    
    override fun onStop() {
        super.onStop()
    }

    private fun passwordReset() {
        // A null validator and a failed validation both stop here without sending anything.
        if (validator?.validate() != true) return
        binding.buttonPasswordReset.isEnabled = false
        passwordResetViewModel.apply {
            resetPassword(navArgs.token, binding.editPassword.trimmedText())
        }
    }

}
