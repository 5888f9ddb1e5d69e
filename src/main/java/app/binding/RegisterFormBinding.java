package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.synoza.views.LanguagesView;

public final class RegisterFormBinding implements ViewBinding{

    @NonNull
    public final FrameLayout root;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final LanguagesView languages;

    @NonNull
    public final MaterialButton submitButton;

    @NonNull
    public final TextInputEditText input;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final TextView label;

    /**
     * icon holds icon2Back, not iconBack, and label holds txtCountryLabel, not lblCountry.
     * iconBack, spinnerCountry, txtTitle, inputLayout, lblCountry and title are accepted but not
     * stored.
     */
    public RegisterFormBinding(@NonNull FrameLayout root, @NonNull MaterialButton btnContinue,
                                @NonNull TextInputEditText txtInput, @NonNull ImageView icon2Back,
                                @NonNull ImageView iconBack, @NonNull LanguagesView langBar,
                                @NonNull ConstraintLayout mainContainer, @NonNull Spinner spinnerCountry,
                                @NonNull TextView txtCountryLabel, @NonNull TextView txtTitle,
                                @NonNull TextInputLayout inputLayout, @NonNull TextView lblCountry, @NonNull TextView title) {
        this.root = root;
        this.icon = icon2Back;
        this.languages = langBar;
        this.submitButton = btnContinue;
        this.input = txtInput;
        this.container = mainContainer;
        this.label = txtCountryLabel;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
