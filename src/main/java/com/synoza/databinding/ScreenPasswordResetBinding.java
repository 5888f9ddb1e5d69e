/*
 * Binds screen_password_reset by looking up seven required children from an id array, then casting
 * each by index to the constructor's parameter type. The constructor stores all seven and the root
 * FrameLayout, so every public field is set once bind returns.
 */
package com.synoza.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.synoza.R;

/** View binding of screen_password_reset.xml. */
public final class ScreenPasswordResetBinding implements ViewBinding {

    @NonNull
    public final FrameLayout root;

    @NonNull
    public final LinearLayout layoutContent;

    @NonNull
    public final ImageButton buttonBack;

    @NonNull
    public final MaterialButton buttonPasswordReset;

    @NonNull
    public final TextInputEditText editPassword;

    @NonNull
    public final TextInputEditText editPasswordRepeat;

    @NonNull
    public final ImageView imageCompany;

    @NonNull
    public final TextView textCompanyLogoTitle;

    public ScreenPasswordResetBinding(@NonNull FrameLayout root, @NonNull LinearLayout layoutContent, @NonNull ImageButton buttonBack, @NonNull MaterialButton buttonPasswordReset, @NonNull TextInputEditText editPassword, @NonNull TextInputEditText editPasswordRepeat, @NonNull ImageView imageCompany, @NonNull TextView textCompanyLogoTitle) {
        this.root = root;
        this.layoutContent = layoutContent;
        this.buttonBack = buttonBack;
        this.buttonPasswordReset = buttonPasswordReset;
        this.editPassword = editPassword;
        this.editPasswordRepeat = editPasswordRepeat;
        this.imageCompany = imageCompany;
        this.textCompanyLogoTitle = textCompanyLogoTitle;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static ScreenPasswordResetBinding bind(@NonNull View rootView) {
        // Positions in this array are the indexes read below: views[3] is editPassword and
        // views[4] is editPasswordRepeat. Both are TextInputEditText, so swapping them here would
        // bind each field to the other view without any error.
        int[] ids = {R.id.layoutContent, R.id.buttonBack, R.id.buttonPasswordReset, R.id.editPassword, R.id.editPasswordRepeat, R.id.imageCompany, R.id.textCompanyLogoTitle};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            // The first missing id ends the loop, so its name alone appears in the message even if
            // later ids are missing too.
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // The root is cast only now, after all lookups; a root or child of the wrong class throws
        // ClassCastException instead of the missing-view message.
        return new ScreenPasswordResetBinding((FrameLayout) rootView, (LinearLayout) views[0], (ImageButton) views[1], (MaterialButton) views[2], (TextInputEditText) views[3], (TextInputEditText) views[4], (ImageView) views[5], (TextView) views[6]);
    }
}
