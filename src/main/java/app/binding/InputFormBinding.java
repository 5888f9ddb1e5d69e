package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.synoza.views.GlideImageView;

import i1.a_2;

public final class InputFormBinding implements a_2 {
    @NonNull
    public final FrameLayout rootLayout;
    @NonNull
    public final MaterialButton submitButton;
    @NonNull
    public final ImageButton backButton;
    @NonNull
    public final GlideImageView imagePreview;
    @NonNull
    public final TextInputEditText inputField;

    /**
     * Arguments are positional. backButton comes before submitButton, and textTitle, textSubtitle
     * and textHint are told apart only by their place. Only the root, the two buttons, the preview
     * and the input field are kept as fields.
     */
    public InputFormBinding(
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
        this.backButton = backButton;
        this.submitButton = submitButton;
        this.inputField = inputField;
        this.imagePreview = imagePreview;
    }

    @NonNull
    @Override
    public View b() {
        // Returns the FrameLayout root.
        return rootLayout;
    }
}
