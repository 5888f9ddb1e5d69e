/*
 * Wraps a dialog layout with a title, a message, a confirm button and a cancel button under a
 * FrameLayout root. The constructor maps differently named parameters onto the public fields, and
 * getRoot returns that root.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

public final class DialogButtonsBinding implements ViewBinding{

    @NonNull
    public final FrameLayout root;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView message;

    @NonNull
    public final MaterialButton confirmButton;

    @NonNull
    public final MaterialButton cancelButton;

    @NonNull
    public final TextView reviewText2;

    /**
     * Parameters are renamed on the way in: btnPositive becomes confirmButton, btnNegative becomes
     * cancelButton, txtTitle becomes title and txtMessage becomes message. reviewText2 receives
     * the tenth parameter, named title, not txtTitle. Several TextView parameters sit next to each
     * other, so an argument-order mistake compiles without error.
     */
    public DialogButtonsBinding(@NonNull FrameLayout root, @NonNull MaterialButton btnPositive,
                                 @NonNull MaterialButton btnNegative, @NonNull ConstraintLayout dialogLayout,
                                 @NonNull LinearLayout dialog, @NonNull TextView txtTitle, @NonNull TextView txtMessage,
                                 @NonNull TextView txtSubtitle, @NonNull TextView reviewText, @NonNull TextView title, @NonNull TextView subtitle) {
        this.root = root;
        this.confirmButton = btnPositive;
        this.cancelButton = btnNegative;
        this.title = txtTitle;
        this.message = txtMessage;
        this.reviewText2 = title;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
