package com.synoza.ui.auth

import android.animation.LayoutTransition
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import ui.base.ScreenFragment
import com.synoza.R
import com.synoza.api.ApiException
import com.synoza.databinding.ScreenLoginBinding
import com.synoza.models.Company
import com.synoza.utils.extensions.hideKeyboard
import app.extensions.setOnEditorAction
import helpers.textValue
import app.extensions.viewBindingFragment
import java.io.Serializable
import kotlinx.coroutines.flow.filterNotNull
import navargs.LoginArgs
import storage.Session
import tasks.AppScope
import validation.FormValidator
import validation.PasswordValidator

class LoginScreen : ScreenFragment<Unit>(R.layout.screen_login) {

    override val errorHost: String = "LoginScreen"

    private val viewModel by viewModels<LoginViewModel>()

    private val binding by viewBindingFragment(ScreenLoginBinding::bind)
    private val navArgs: LoginArgs by navArgs()

    override suspend fun handleApiException(type: Enum<*>?, exception: ApiException?) {
        super.handleApiException(type, exception)

        // login() disables the button before the request, so it is re-enabled only when the login
        // action fails; errors from other actions leave it alone.
        if (type == LoginViewModel.Action.LOGIN && exception != null) {
            binding.buttonLogin.isEnabled = true
        }
    }

    private var formValidator: FormValidator? = null

    private fun login() {
        // Copied to a local so the mutable property can be smart-cast after the null check.
        val formValidator = formValidator
        if (formValidator != null && formValidator.validate()) {
            hideKeyboard()
            // Stays disabled while the request runs so repeated taps cannot start a second login.
            binding.buttonLogin.isEnabled = false

            viewModel.login(
                    email = navArgs.email,
                    password = binding.editPassword.textValue()
                )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped with the view so the validator does not keep destroyed fields; login() then does
        // nothing until the view is recreated.
        formValidator = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.layoutContent.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)

        binding.buttonBack.setOnClickListener { navigateBack() }
        binding.buttonLogin.setOnClickListener { login() }
        binding.editPassword.setOnEditorAction(this::login)

        val validator = FormValidator(context = requireContext())
        validator.addField(binding.editPassword, PasswordValidator(mandatory = true))
        formValidator = validator

        binding.buttonPasswordReset.setOnClickListener {
            val controller = navController
            val email = navArgs.email
            val company = navArgs.company
            // Arguments of the password reset screen
            val bundle = Bundle()
            bundle.putString("email", email)
            // Company is stored as Parcelable if it implements it, otherwise as Serializable; if
            // it implements neither, the click throws instead of navigating.
            if (Parcelable::class.java.isAssignableFrom(Company::class.java)) {
                bundle.putParcelable("company", company as Parcelable)
            } else {
                if (!Serializable::class.java.isAssignableFrom(Company::class.java)) {
                    throw UnsupportedOperationException(
                        Company::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                bundle.putSerializable("company", company as Serializable)
            }
            controller.navigate(R.id.action_loginScreen_to_requestPasswordResetScreen, bundle)
        }

        binding.imageLogo.load(navArgs.company.logo.url, null)

        viewLifecycleOwner.lifecycleScope.i {
            // Collected only while the view exists; null results are skipped.
            viewModel.result.flow.filterNotNull().collect { success ->
                val token = success.data
                Session.save(token)
                AppScope.restart()

                // A subjectId of -1 leads to subject selection; the Session is initialized only on
                // the path to the main screen.
                if (token.subjectId == -1) {
                    // Redirect to select-subject screen
                    navController.navigate(R.id.action_loginScreen_to_selectSubjectScreen, null)
                } else {
                    // Redirect to main screen
                    Session.initialize()

                    navController.navigate(R.id.action_global_mainScreen, null)
                }
                success.complete()
            }
        }

        bindViewModel(viewModel)
    }
}
