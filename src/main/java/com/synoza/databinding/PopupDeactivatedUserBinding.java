/*
 * Holds the deactivated-user popup's views: the root, the positive button, the content layout, and
 * three school texts for email, name and phone. There is no bind or inflate, so the only way in is
 * the public constructor, which stores each view as given. getRoot returns the FrameLayout root
 * itself.
 */
package com.synoza.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

/** The views of popup_deactivated_user; evbetor.DeactivatedUserBindingFunction looks them up. */
public final class PopupDeactivatedUserBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final MaterialButton buttonPositive;
    @NonNull
    public final LinearLayout layoutContent;
    @NonNull
    public final MaterialTextView schoolEmail;
    @NonNull
    public final MaterialTextView schoolName;
    @NonNull
    public final MaterialTextView schoolPhone;

    public PopupDeactivatedUserBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton buttonPositive,
            @NonNull LinearLayout layoutContent, @NonNull MaterialTextView schoolEmail,
            @NonNull MaterialTextView schoolName, @NonNull MaterialTextView schoolPhone) {
        // Nothing is checked here; a caller passing null breaks the @NonNull contract that the
        // fields advertise.
        this.rootView = rootView;
        this.buttonPositive = buttonPositive;
        this.layoutContent = layoutContent;
        this.schoolEmail = schoolEmail;
        this.schoolName = schoolName;
        this.schoolPhone = schoolPhone;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
