/*
 * Shows the company logo and name with the user's name and email, and lets the user edit one of
 * name, email or password at a time. Data from the screen view model reaches drawData, which fills
 * the summary views. switchMode animates between the summary and the edit form, shows only the
 * inputs for the chosen mode and refills them. save validates the form, builds a request holding
 * only the current mode's values and hands it with the loaded user info to the view model. The
 * validator is created in onViewCreated, so save must not run before the view exists.
 */
package com.synoza.ui.edit_profile

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import app.extensions.launch
import app.extensions.setOnEditorAction
import app.extensions.trimmedText
import app.extensions.viewBindingFragment
import com.synoza.R
import com.synoza.api.requests.UserInfoEditRequest
import com.synoza.utils.extensions.hideKeyboard
import com.synoza.databinding.ScreenEditProfileBinding
import ui.base.ScreenFragment
import validation.EmailValidator
import validation.FormValidator
import validation.NameValidator
import validation.PasswordMatchValidator
import validation.PasswordValidator

class EditProfileScreen : ScreenFragment<EditProfileScreenViewModel.Data>(R.layout.screen_edit_profile) {

    companion object {
        // Editing modes
        const val MODE_NONE = 1
        const val MODE_NAME = 2
        const val MODE_EMAIL = 3
        const val MODE_PASSWORD = 4
    }

    /**
     * Passing ownerProducer = { this } scopes the view model to this fragment rather than to the
     * activity.
     */
    val screenViewModel by viewModels<EditProfileScreenViewModel>(ownerProducer = { this })
    override val screenTag = "EditProfileScreen"
    override fun shouldShowLoading() = true

    private lateinit var validator: FormValidator
    /**
     * Holds which edit form is showing and decides which request save builds.
     */
    private var mode = MODE_NONE
    val binding by viewBindingFragment(ScreenEditProfileBinding::bind)

    /**
     * Back first closes an open edit form and returns to the summary; only a second back leaves
     * the screen.
     */
    override fun navigateBack() {
        if (mode != MODE_NONE) {
            switchMode(MODE_NONE)
        } else {
            super.navigateBack()
        }
    }

    /**
     * Does nothing until data with userInfo has loaded. For example, in MODE_NAME the request
     * carries only name, taken from editName through trimmedText, and the other request fields are
     * left at their defaults.
     */
    private fun save() {
        data?.userInfo?.apply userInfo@{
            if (validator.validate()) {
                hideKeyboard()
                when (mode) {
                    MODE_NONE -> UserInfoEditRequest()
                    MODE_NAME -> UserInfoEditRequest(name = editName.trimmedText())
                    MODE_EMAIL -> UserInfoEditRequest(email = editEmail.trimmedText())
                    MODE_PASSWORD -> UserInfoEditRequest(
                        oldPassword = editCurrentPassword.trimmedText(),
                        newPassword = editNewPassword.trimmedText()
                    )
                    else -> throw NoWhenBranchMatchedException()
                }.let {
                    launch {
                        screenViewModel.updateProfile(it, this@userInfo)
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        buttonBack.setOnClickListener {
            navigateBack()
        }
        // Each button opens the form for one field; the 200 passed as delay goes to
        // setDelayedClickListener.
        buttonName.setDelayedClickListener(delay = 200) { switchMode(MODE_NAME) }
        buttonEmail.setDelayedClickListener(delay = 200) { switchMode(MODE_EMAIL) }
        buttonPassword.setDelayedClickListener(delay = 200) { switchMode(MODE_PASSWORD) }
        buttonSave.setOnClickListener { save() }
        // The keyboard action on the last input of each form saves, just like buttonSave; for the
        // password form that input is editNewPasswordRepeat.
        editName.setOnEditorAction {
            save()
        }
        editEmail.setOnEditorAction {
            save()
        }
        editNewPasswordRepeat.setOnEditorAction {
            save()
        }

        // Every input is registered here, whichever mode is active.
        validator = FormValidator(requireContext()).apply {
            addField(editName, NameValidator(required = true))
            // This extra check reports validation_email_enter_new when the entered text equals the
            // email shown in textEmail, so drawData must keep textEmail current.
            addField(
                editEmail,
                EmailValidator(required = true),
                { context, text ->
                    Pair(
                        true,
                        if (text == textEmail.text.toString()) context.getString(R.string.validation_email_enter_new) else null
                    )
                }
            )

            addField(
                editCurrentPassword,
                PasswordValidator(required = true))

            // Each new-password input is checked against the other one, so a mismatch is reported
            // on both inputs.
            addField(
                editNewPassword,
                PasswordValidator(required = true),
                PasswordMatchValidator(
                    arrayOf<EditText>(editNewPasswordRepeat),
                    required = true
                )
            )

            addField(
                editNewPasswordRepeat,
                PasswordValidator(required = true),
                PasswordMatchValidator(
                    arrayOf<EditText>(editNewPassword),
                    required = true
                )
            )
        }

        // Starts delivering view model data, which arrives in drawData.
        collectDataViewModel(screenViewModel)
    }

    override suspend fun drawData(
        oldData: EditProfileScreenViewModel.Data?,
        newData: EditProfileScreenViewModel.Data
    ) {
        super.drawData(oldData, newData)
        imageLogo.load(newData.company.company.logo.url, null)
        textCompanyName.text = newData.company.company.name
        textName.text = newData.userInfo.name
        textEmail.text = newData.userInfo.email
    }

    /**
     * Besides emptying the three password inputs, this clears the error on every registered field,
     * including name and email.
     */
    private fun clearPasswordFields() {
        editCurrentPassword.setText("")
        editNewPassword.setText("")
        editNewPasswordRepeat.setText("")
        for (field in validator.fields) {
            field.setError(null)
        }
    }

    /**
     * Ignored until user info has loaded. For example, MODE_PASSWORD shows the three password
     * layouts, hides the name and email layouts, hides layoutUserInfo and shows layoutEdit.
     */
    private fun switchMode(newMode: Int) {
       data?.userInfo?.apply userInfo@{
           val root = requireView() as ViewGroup
           val transition = AutoTransition().apply {
               duration = 300
               addTarget(layoutUserInfo)
               addTarget(layoutEdit)
           }
           // Must be called before the visibility changes below so that they animate over 300 ms,
           // limited to the two target containers.
           TransitionManager.beginDelayedTransition(root, transition)
           textLayoutName.isGone = newMode != MODE_NAME
           textLayoutEmail.isGone = newMode != MODE_EMAIL
           textLayoutCurrentPassword.isGone = newMode != MODE_PASSWORD
           textLayoutNewPassword.isGone = newMode != MODE_PASSWORD
           textLayoutNewPasswordRepeat.isGone = newMode != MODE_PASSWORD
           (newMode != MODE_NONE).let {
               layoutUserInfo.isGone = it
               layoutEdit.isVisible = it
               // Opening any form resets the inputs to the stored values and empties the
               // passwords, so an abandoned edit does not carry over.
               if (it) {
                   clearPasswordFields()
                   editName.setText(this.name)
                   editEmail.setText(this.email)
               } else {
                   hideKeyboard()
               }
           }
           // Set last; save() and navigateBack() read it.
           mode = newMode
       }
    }
}
