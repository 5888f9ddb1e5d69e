/*
 * Gives EditProfileScreen properties named after the view ids of its binding, so the screen's code
 * reaches each view by its id name, plus setDelayedClickListener. That helper posts action on the
 * view after delay ms for every click, so two quick taps run the action twice.
 */
package com.synoza.ui.edit_profile

import android.view.View

// The views of screen_edit_profile under their id names, read through the screen's binding.
internal val EditProfileScreen.buttonBack get() = binding.buttonBack
/**
 * Each getter reads binding every time it is used, so these always follow whatever binding
 * currently holds.
 */
internal val EditProfileScreen.buttonName get() = binding.buttonName
internal val EditProfileScreen.buttonEmail get() = binding.buttonEmail
internal val EditProfileScreen.buttonPassword get() = binding.buttonPassword
internal val EditProfileScreen.buttonSave get() = binding.buttonSave
internal val EditProfileScreen.editName get() = binding.editName
internal val EditProfileScreen.editEmail get() = binding.editEmail
internal val EditProfileScreen.editCurrentPassword get() = binding.editCurrentPassword
internal val EditProfileScreen.editNewPassword get() = binding.editNewPassword
internal val EditProfileScreen.editNewPasswordRepeat get() = binding.editNewPasswordRepeat
internal val EditProfileScreen.textLayoutName get() = binding.textLayoutName
internal val EditProfileScreen.textLayoutEmail get() = binding.textLayoutEmail
internal val EditProfileScreen.textLayoutCurrentPassword get() = binding.textLayoutCurrentPassword
internal val EditProfileScreen.textLayoutNewPassword get() = binding.textLayoutNewPassword
internal val EditProfileScreen.textLayoutNewPasswordRepeat get() = binding.textLayoutNewPasswordRepeat
internal val EditProfileScreen.textEmail get() = binding.textEmail
internal val EditProfileScreen.textName get() = binding.textName
internal val EditProfileScreen.textCompanyName get() = binding.textCompanyName
internal val EditProfileScreen.imageLogo get() = binding.imageLogo
internal val EditProfileScreen.layoutUserInfo get() = binding.layoutUserInfo
internal val EditProfileScreen.layoutEdit get() = binding.layoutEdit

/** Runs [action] [delay] ms after a click, once the click's feedback has shown. */
internal fun View.setDelayedClickListener(delay: Long, action: () -> Unit) = setOnClickListener { postDelayed(action, delay) }
