/*
 * Holds the root and two child views of an inflated layout, with viewType recording which of eight
 * constructors built the instance so that getRoot can cast rootView back to the root type that
 * constructor accepted. bind is the only factory here: it finds the two answer buttons under a
 * ConstraintLayout root and builds a viewType 3 instance, whose buttons getButtonAnswerEnd and
 * getButtonAnswerStart return from primaryView and secondaryView. Other layouts are wrapped by
 * calling a constructor directly with views already in hand. All fields are final and set once,
 * during construction.
 */
package app.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.synoza.R;
import com.synoza.views.AudioView;
import com.synoza.views.GlideImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for several small layouts of a root and two child views, told apart by viewType.
 */
public final class AnswerButtonsBinding implements ViewBinding {
    /**
     * Set by the constructor to a value from 0 to 7, in declaration order; getRoot switches on it
     * to pick the cast for rootView.
     */
    public final int viewType;
    /**
     * Typed as Object because the roots differ (LinearLayout, FrameLayout, ConstraintLayout or
     * plain View), so every read needs a cast chosen by viewType.
     */
    @NonNull
    public final Object rootView;
    @NonNull
    public final View primaryView;
    @NonNull
    public final View secondaryView;

    /**
     * Overload resolution picks the constructor from the argument types. For example, a
     * FrameLayout, a GlideImageView and an ImageView select viewType 4 rather than 1, because
     * ImageView is more specific than View.
     */
    public AnswerButtonsBinding(@NonNull LinearLayout rootView, @NonNull AudioView primaryView, @NonNull MaterialCheckBox secondaryView) {
        viewType = 0;
        this.rootView = rootView;
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
    }

    public AnswerButtonsBinding(@NonNull FrameLayout rootView, @NonNull GlideImageView primaryView, @NonNull View secondaryView) {
        viewType = 1;
        this.rootView = rootView;
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
    }

    public AnswerButtonsBinding(@NonNull FrameLayout rootView, @NonNull CircularProgressIndicator primaryView, @NonNull WebView secondaryView) {
        viewType = 2;
        this.rootView = rootView;
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
    }

    public AnswerButtonsBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton primaryView, @NonNull MaterialButton secondaryView) {
        viewType = 3;
        this.rootView = rootView;
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
    }

    public AnswerButtonsBinding(@NonNull FrameLayout rootView, @NonNull GlideImageView primaryView, @NonNull ImageView secondaryView) {
        viewType = 4;
        this.rootView = rootView;
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
    }

    public AnswerButtonsBinding(@NonNull View rootView, @NonNull TextView primaryView, @NonNull View secondaryView) {
        viewType = 5;
        this.rootView = rootView;
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
    }

    public AnswerButtonsBinding(@NonNull View rootView, @NonNull ImageView primaryView, @NonNull TextView secondaryView) {
        viewType = 6;
        this.rootView = rootView;
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
    }

    public AnswerButtonsBinding(@NonNull View rootView, @NonNull ImageView primaryView, @NonNull ImageView secondaryView) {
        viewType = 7;
        this.rootView = rootView;
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
    }

    /**
     * Binds a ConstraintLayout root holding the buttons buttonAnswerEnd and buttonAnswerStart.
     */
    @NonNull
    public static AnswerButtonsBinding bind(@NonNull View root) {
        // Always names the ID that is about to be looked up, so a failed lookup reports the right
        // view. For example, if buttonAnswerEnd is found but buttonAnswerStart is not, the message
        // names buttonAnswerStart.
        int missingId = R.id.buttonAnswerEnd;
        MaterialButton buttonAnswerEnd = (MaterialButton) ViewBindings.findChildViewById(root, R.id.buttonAnswerEnd);
        if (buttonAnswerEnd != null) {
            missingId = R.id.buttonAnswerStart;
            MaterialButton buttonAnswerStart = (MaterialButton) ViewBindings.findChildViewById(root, R.id.buttonAnswerStart);
            if (buttonAnswerStart != null) {
                // The cast throws ClassCastException if the root of the layout is not a
                // ConstraintLayout.
                return new AnswerButtonsBinding((ConstraintLayout) root, buttonAnswerEnd, buttonAnswerStart);
            }
        }
        // getResourceName gives the full package:type/entry name, which makes the exception
        // message readable instead of a bare integer.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Casts rootView to FrameLayout whatever viewType is, so only viewTypes 1, 2 and 4 may call
     * it, because only their constructors take a FrameLayout root.
     */
    public FrameLayout getContentFrame() {
        switch (viewType) {
            case 1: return (FrameLayout) rootView;
            case 2: return (FrameLayout) rootView;
            default: return (FrameLayout) rootView;
        }
    }

    /** The include's end button (check), viewType 3. */
    public MaterialButton getButtonAnswerEnd() {
        return (MaterialButton) primaryView;
    }

    /** The include's start button (skip), viewType 3. */
    public MaterialButton getButtonAnswerStart() {
        return (MaterialButton) secondaryView;
    }

    @NonNull
    @Override
    public View getRoot() {
        // Roots for viewTypes 1, 2 and 4 go through getContentFrame; every other type is cast back
        // to the root type its constructor took.
        switch (viewType) {
            case 0: return (LinearLayout) rootView;
            case 1: return getContentFrame();
            case 2: return getContentFrame();
            case 3: return (ConstraintLayout) rootView;
            case 4: return getContentFrame();
            case 5: return (View) rootView;
            case 6: return (View) rootView;
            default: return (View) rootView;
        }
    }
}
