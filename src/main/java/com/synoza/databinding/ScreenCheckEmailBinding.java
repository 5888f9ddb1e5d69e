package com.synoza.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.synoza.R;
import com.synoza.views.LanguagesView;

public final class ScreenCheckEmailBinding implements ViewBinding{

    @NonNull
    public final FrameLayout root;

    @NonNull
    public final ImageView imageCompany;

    @NonNull
    public final LanguagesView languagesView;

    @NonNull
    public final MaterialButton buttonCheck;

    @NonNull
    public final TextInputEditText editEmail;

    @NonNull
    public final ConstraintLayout layoutContent;

    @NonNull
    public final TextView textCompanyLogoTitle;

    /**
     * imageCompany holds icon2Back, not iconBack, and textCompanyLogoTitle holds txtCountryLabel, not lblCountry.
     * iconBack, spinnerCountry, txtTitle, inputLayout, lblCountry and title are accepted but not
     * stored.
     */
    public ScreenCheckEmailBinding(@NonNull FrameLayout root, @NonNull MaterialButton btnContinue,
                                @NonNull TextInputEditText txtInput, @NonNull ImageView icon2Back,
                                @NonNull ImageView iconBack, @NonNull LanguagesView langBar,
                                @NonNull ConstraintLayout mainContainer, @NonNull Spinner spinnerCountry,
                                @NonNull TextView txtCountryLabel, @NonNull TextView txtTitle,
                                @NonNull TextInputLayout inputLayout, @NonNull TextView lblCountry, @NonNull TextView title) {
        this.root = root;
        this.imageCompany = icon2Back;
        this.languagesView = langBar;
        this.buttonCheck = btnContinue;
        this.editEmail = txtInput;
        this.layoutContent = mainContainer;
        this.textCompanyLogoTitle = txtCountryLabel;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    /**
     * The screen_check_email layout has no back icon, country choice or second title: those
     * unstored arguments are null.
     */
    @NonNull
    public static ScreenCheckEmailBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.buttonCheck;
            MaterialButton buttonCheck = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (buttonCheck == null) {
                break missingId;
            }

            id = R.id.editEmail;
            TextInputEditText editEmail = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (editEmail == null) {
                break missingId;
            }

            id = R.id.imageCompany;
            ImageView imageCompany = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageCompany == null) {
                break missingId;
            }

            id = R.id.languagesView;
            LanguagesView languagesView = (LanguagesView) ViewBindings.findChildViewById(rootView, id);
            if (languagesView == null) {
                break missingId;
            }

            id = R.id.layoutContent;
            ConstraintLayout layoutContent = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutContent == null) {
                break missingId;
            }

            id = R.id.textCompanyLogoTitle;
            TextView textCompanyLogoTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textCompanyLogoTitle == null) {
                break missingId;
            }

            id = R.id.textTitle;
            TextView textTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textTitle == null) {
                break missingId;
            }

            id = R.id.layoutEmail;
            TextInputLayout layoutEmail = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutEmail == null) {
                break missingId;
            }

            return new ScreenCheckEmailBinding((FrameLayout) rootView, buttonCheck, editEmail, imageCompany,
                    null, languagesView, layoutContent, null, textCompanyLogoTitle, textTitle, layoutEmail,
                    null, null);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
