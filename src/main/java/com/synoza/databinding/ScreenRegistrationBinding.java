/*
 * Binds screen_registration by looking up eight required children from an id array and casting
 * each by index to the constructor's parameter type. The constructor stores all eight with the
 * root FrameLayout, so every field is set once bind returns.
 */
package com.synoza.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.synoza.R;
import com.synoza.views.GlideImageView;

/** View binding of screen_registration.xml. */
public final class ScreenRegistrationBinding implements ViewBinding {

    @NonNull
    public final FrameLayout root;

    @NonNull
    public final LinearLayout layoutContent;

    @NonNull
    public final ImageButton buttonBack;

    @NonNull
    public final MaterialButton buttonRegistration;

    @NonNull
    public final TextInputEditText editName;

    @NonNull
    public final TextInputEditText editPassword;

    @NonNull
    public final TextInputEditText editPasswordRepeat;

    @NonNull
    public final GlideImageView imageLogo;

    @NonNull
    public final TextView textSubtitle;

    public ScreenRegistrationBinding(@NonNull FrameLayout root, @NonNull LinearLayout layoutContent, @NonNull ImageButton buttonBack, @NonNull MaterialButton buttonRegistration, @NonNull TextInputEditText editName, @NonNull TextInputEditText editPassword, @NonNull TextInputEditText editPasswordRepeat, @NonNull GlideImageView imageLogo, @NonNull TextView textSubtitle) {
        this.root = root;
        this.layoutContent = layoutContent;
        this.buttonBack = buttonBack;
        this.buttonRegistration = buttonRegistration;
        this.editName = editName;
        this.editPassword = editPassword;
        this.editPasswordRepeat = editPasswordRepeat;
        this.imageLogo = imageLogo;
        this.textSubtitle = textSubtitle;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static ScreenRegistrationBinding bind(@NonNull View rootView) {
        // The order here must match the indexes below. views[3] to views[5] are editName,
        // editPassword and editPasswordRepeat, all TextInputEditText, so moving one of those ids
        // would put a view in the wrong field without failing a cast.
        int[] ids = {R.id.layoutContent, R.id.buttonBack, R.id.buttonRegistration, R.id.editName, R.id.editPassword, R.id.editPasswordRepeat, R.id.imageLogo, R.id.textSubtitle};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            // The loop throws on the first missing id, so if both editName and textSubtitle are
            // absent, only editName is named.
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // Casts, including the root's, run only after every lookup succeeds; a view of the wrong
        // class throws ClassCastException here, not the missing-view message.
        return new ScreenRegistrationBinding((FrameLayout) rootView, (LinearLayout) views[0], (ImageButton) views[1], (MaterialButton) views[2], (TextInputEditText) views[3], (TextInputEditText) views[4], (TextInputEditText) views[5], (GlideImageView) views[6], (TextView) views[7]);
    }
}
