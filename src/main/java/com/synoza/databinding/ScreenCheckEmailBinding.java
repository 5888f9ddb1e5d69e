/*
 * Binds the screen_check_email layout: bind looks up eight required children in a fixed order and
 * throws on the first that is missing. It passes them with the root to the constructor, which
 * keeps six of them as public fields beside the root. textTitle and layoutEmail must exist for
 * bind to succeed, although no field holds them. The root is cast to FrameLayout, so a layout with
 * another root type fails in bind.
 */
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

    /**
     * root is the view handed to bind itself, not a child found by id, and getRoot returns it.
     */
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
     * iconBack, spinnerCountry, textTitle, layoutEmail, lblCountry and title are accepted but not
     * stored.
     */
    public ScreenCheckEmailBinding(@NonNull FrameLayout root, @NonNull MaterialButton buttonCheck,
                                @NonNull TextInputEditText editEmail, @NonNull ImageView imageCompany,
                                @NonNull ImageView iconBack, @NonNull LanguagesView languagesView,
                                @NonNull ConstraintLayout layoutContent, @NonNull Spinner spinnerCountry,
                                @NonNull TextView textCompanyLogoTitle, @NonNull TextView textTitle,
                                @NonNull TextInputLayout layoutEmail, @NonNull TextView lblCountry, @NonNull TextView title) {
        this.root = root;
        this.imageCompany = imageCompany;
        this.languagesView = languagesView;
        this.buttonCheck = buttonCheck;
        this.editEmail = editEmail;
        this.layoutContent = layoutContent;
        this.textCompanyLogoTitle = textCompanyLogoTitle;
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
        // id always holds the last id tried, so after a break it names exactly the view that was
        // not found.
        int id;
        // Every failed lookup breaks out of this labeled block to the single throw below; the
        // block never ends normally, since it ends in a return.
        missingId: {
            id = R.id.buttonCheck;
            MaterialButton buttonCheck = ViewBindings.findChildViewById(rootView, id);
            if (buttonCheck == null) {
                break missingId;
            }

            id = R.id.editEmail;
            TextInputEditText editEmail = ViewBindings.findChildViewById(rootView, id);
            if (editEmail == null) {
                break missingId;
            }

            id = R.id.imageCompany;
            ImageView imageCompany = ViewBindings.findChildViewById(rootView, id);
            if (imageCompany == null) {
                break missingId;
            }

            id = R.id.languagesView;
            LanguagesView languagesView = ViewBindings.findChildViewById(rootView, id);
            if (languagesView == null) {
                break missingId;
            }

            id = R.id.layoutContent;
            ConstraintLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
            if (layoutContent == null) {
                break missingId;
            }

            id = R.id.textCompanyLogoTitle;
            TextView textCompanyLogoTitle = ViewBindings.findChildViewById(rootView, id);
            if (textCompanyLogoTitle == null) {
                break missingId;
            }

            // textTitle and layoutEmail are checked like the stored views, so a layout lacking
            // either fails here even though the constructor drops both.
            id = R.id.textTitle;
            TextView textTitle = ViewBindings.findChildViewById(rootView, id);
            if (textTitle == null) {
                break missingId;
            }

            id = R.id.layoutEmail;
            TextInputLayout layoutEmail = ViewBindings.findChildViewById(rootView, id);
            if (layoutEmail == null) {
                break missingId;
            }

            // The FrameLayout cast runs only after all eight lookups pass; a root of another type
            // throws ClassCastException rather than the missing-view message.
            return new ScreenCheckEmailBinding((FrameLayout) rootView, buttonCheck, editEmail, imageCompany,
                    null, languagesView, layoutContent, null, textCompanyLogoTitle, textTitle, layoutEmail,
                    null, null);
        }
        // getResourceName turns the numeric id into its full resource name, so a missing editEmail
        // gives a message ending in id/editEmail.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
