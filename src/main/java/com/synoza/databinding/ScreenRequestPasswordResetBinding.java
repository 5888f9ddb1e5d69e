/*
 * Binds its layout: bind looks up nine required children from an id array, then casts each by
 * index to a positional constructor parameter. The constructor keeps the root and four of those
 * views as public fields, under names that differ from its parameter names. The other five views
 * matter only in that their lookups must succeed.
 */
package com.synoza.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.synoza.R;
import com.synoza.views.GlideImageView;

public final class ScreenRequestPasswordResetBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootLayout;
    @NonNull
    public final MaterialButton buttonRequestPasswordReset;
    @NonNull
    public final ImageButton buttonBack;
    @NonNull
    public final GlideImageView imageLogo;
    @NonNull
    public final TextInputEditText editEmail;

    /**
     * Arguments are positional. backButton comes before submitButton, and textTitle, textSubtitle
     * and textHint are told apart only by their place. Only the root, the two buttons, the preview
     * and the input field are kept as fields.
     */
    public ScreenRequestPasswordResetBinding(
            @NonNull FrameLayout rootLayout,
            @NonNull ImageButton backButton,
            @NonNull MaterialButton submitButton,
            @NonNull TextInputEditText inputField,
            @NonNull GlideImageView imagePreview,
            @NonNull ConstraintLayout constraintEditBars,
            @NonNull TextView textTitle,
            @NonNull TextView textSubtitle,
            @NonNull TextInputLayout textInputLayout,
            @NonNull TextView textHint
    ) {
        this.rootLayout = rootLayout;
        this.buttonBack = backButton;
        this.buttonRequestPasswordReset = submitButton;
        this.editEmail = inputField;
        this.imageLogo = imagePreview;
    }

    @NonNull
    @Override
    public View getRoot() {
        // Returns the FrameLayout root.
        return rootLayout;
    }

    @NonNull
    public static ScreenRequestPasswordResetBinding bind(@NonNull View rootView) {
        // Array order follows the constructor's parameter order, not the field order. views[4] is
        // the layoutContent view that fills constraintEditBars, and views[7] is layoutEmail
        // filling textInputLayout.
        int[] ids = {R.id.buttonBack, R.id.buttonRequestPasswordReset, R.id.editEmail, R.id.imageLogo,
                R.id.layoutContent, R.id.textTitle, R.id.textSubtitle, R.id.layoutEmail, R.id.textHint};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            // The first missing id stops the loop and is the only one named, so a layout lacking
            // textHint fails only after the eight earlier ids are found.
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // layoutContent must be a ConstraintLayout and the root a FrameLayout; a mismatch throws
        // ClassCastException here, after all lookups, not the missing-view message.
        return new ScreenRequestPasswordResetBinding((FrameLayout) rootView, (ImageButton) views[0],
                (MaterialButton) views[1], (TextInputEditText) views[2], (GlideImageView) views[3],
                (ConstraintLayout) views[4], (TextView) views[5], (TextView) views[6],
                (TextInputLayout) views[7], (TextView) views[8]);
    }
}
