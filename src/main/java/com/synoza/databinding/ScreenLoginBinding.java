/*
 * Binds screen_login by looking up six required children from an id array and casting each found
 * view by index to the constructor's parameter type. The constructor stores all six and the root
 * FrameLayout, so every field is set once bind returns.
 */
package com.synoza.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.synoza.R;
import com.synoza.views.GlideImageView;

/** View binding of screen_login.xml. */
public final class ScreenLoginBinding implements ViewBinding {

    @NonNull
    public final FrameLayout root;

    @NonNull
    public final LinearLayout layoutContent;

    @NonNull
    public final ImageButton buttonBack;

    @NonNull
    public final MaterialButton buttonLogin;

    @NonNull
    public final MaterialButton buttonPasswordReset;

    @NonNull
    public final TextInputEditText editPassword;

    @NonNull
    public final GlideImageView imageLogo;

    public ScreenLoginBinding(@NonNull FrameLayout root, @NonNull LinearLayout layoutContent, @NonNull ImageButton buttonBack, @NonNull MaterialButton buttonLogin, @NonNull MaterialButton buttonPasswordReset, @NonNull TextInputEditText editPassword, @NonNull GlideImageView imageLogo) {
        this.root = root;
        this.layoutContent = layoutContent;
        this.buttonBack = buttonBack;
        this.buttonLogin = buttonLogin;
        this.buttonPasswordReset = buttonPasswordReset;
        this.editPassword = editPassword;
        this.imageLogo = imageLogo;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static ScreenLoginBinding bind(@NonNull View rootView) {
        // The order here must match the indexes in the constructor call below, from views[0] as
        // layoutContent through views[5] as imageLogo. Reordering one without the other passes a
        // view into the wrong slot or fails a cast.
        int[] ids = {R.id.layoutContent, R.id.buttonBack, R.id.buttonLogin, R.id.buttonPasswordReset, R.id.editPassword, R.id.imageLogo};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            // The loop stops at the first missing id, so with both buttonLogin and editPassword
            // absent the message names buttonLogin.
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // All casts run only after every lookup succeeds; a view of the wrong class throws
        // ClassCastException here instead of the missing-view message.
        return new ScreenLoginBinding((FrameLayout) rootView, (LinearLayout) views[0], (ImageButton) views[1], (MaterialButton) views[2], (MaterialButton) views[3], (TextInputEditText) views[4], (GlideImageView) views[5]);
    }
}
