/*
 * Holds twenty-one views of the profile edit screen, each found in the private constructor through
 * RequiredViews.find, so a binding either has every field set or is never created. bind is the
 * only entry and accepts an inflated root of any View class, which getRoot returns unchanged.
 * Buttons, text fields, their TextInputLayout wrappers and the info views are exposed as public
 * finals for screen code to wire up.
 */
package com.synoza.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.google.android.material.textfield.TextInputLayout;
import com.synoza.views.GlideImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.synoza.R;

/** The views of screen_edit_profile, the profile edit screen. */
public final class ScreenEditProfileBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    /**
     * The five buttons are typed as View, so any view class under these ids binds without a cast
     * failure.
     */
    @NonNull
    public final View buttonBack;
    @NonNull
    public final View buttonName;
    @NonNull
    public final View buttonEmail;
    @NonNull
    public final View buttonPassword;
    @NonNull
    public final View buttonSave;
    @NonNull
    public final EditText editName;
    @NonNull
    public final EditText editEmail;
    @NonNull
    public final EditText editCurrentPassword;
    @NonNull
    public final EditText editNewPassword;
    @NonNull
    public final EditText editNewPasswordRepeat;
    @NonNull
    public final TextInputLayout textLayoutName;
    @NonNull
    public final TextInputLayout textLayoutEmail;
    @NonNull
    public final TextInputLayout textLayoutCurrentPassword;
    @NonNull
    public final TextInputLayout textLayoutNewPassword;
    @NonNull
    public final TextInputLayout textLayoutNewPasswordRepeat;
    @NonNull
    public final TextView textEmail;
    @NonNull
    public final TextView textName;
    @NonNull
    public final TextView textCompanyName;
    /**
     * imageLogo needs a GlideImageView under its id; another class fails with ClassCastException
     * in the constructor rather than with the missing-view message.
     */
    @NonNull
    public final GlideImageView imageLogo;
    /**
     * Both layouts are typed as plain View, so any view class under these ids is accepted.
     */
    @NonNull
    public final View layoutUserInfo;
    @NonNull
    public final View layoutEdit;

    private ScreenEditProfileBinding(@NonNull View rootView) {
        this.rootView = rootView;
        // Lookups run top to bottom, so with several ids missing the message names the first in
        // this list. Each call's target type is inferred from the field it is assigned to.
        buttonBack = RequiredViews.find(rootView, R.id.buttonBack);
        buttonName = RequiredViews.find(rootView, R.id.buttonName);
        buttonEmail = RequiredViews.find(rootView, R.id.buttonEmail);
        buttonPassword = RequiredViews.find(rootView, R.id.buttonPassword);
        buttonSave = RequiredViews.find(rootView, R.id.buttonSave);
        editName = RequiredViews.find(rootView, R.id.editName);
        editEmail = RequiredViews.find(rootView, R.id.editEmail);
        editCurrentPassword = RequiredViews.find(rootView, R.id.editCurrentPassword);
        editNewPassword = RequiredViews.find(rootView, R.id.editNewPassword);
        editNewPasswordRepeat = RequiredViews.find(rootView, R.id.editNewPasswordRepeat);
        textLayoutName = RequiredViews.find(rootView, R.id.textLayoutName);
        textLayoutEmail = RequiredViews.find(rootView, R.id.textLayoutEmail);
        textLayoutCurrentPassword = RequiredViews.find(rootView, R.id.textLayoutCurrentPassword);
        textLayoutNewPassword = RequiredViews.find(rootView, R.id.textLayoutNewPassword);
        textLayoutNewPasswordRepeat = RequiredViews.find(rootView, R.id.textLayoutNewPasswordRepeat);
        textEmail = RequiredViews.find(rootView, R.id.textEmail);
        textName = RequiredViews.find(rootView, R.id.textName);
        textCompanyName = RequiredViews.find(rootView, R.id.textCompanyName);
        imageLogo = RequiredViews.find(rootView, R.id.imageLogo);
        layoutUserInfo = RequiredViews.find(rootView, R.id.layoutUserInfo);
        layoutEdit = RequiredViews.find(rootView, R.id.layoutEdit);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ScreenEditProfileBinding bind(@NonNull View rootView) {
        return new ScreenEditProfileBinding(rootView);
    }
}
