/*
 * Binds screen_homework by finding six required children through RequiredViews.find and passing
 * them, with the root cast to FrameLayout, to the public constructor, which keeps only the root
 * and the two buttons.
 */
package com.synoza.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.synoza.R;

/** The views of screen_homework, the homework screen: its two buttons over the answer form. */
public final class ScreenHomeworkBinding implements ViewBinding {

    @NonNull
    public final FrameLayout root;

    /**
     * buttonBack and buttonDashboard share a type, so only the argument order in bind decides
     * which field gets which view.
     */
    @NonNull
    public final ImageButton buttonBack;

    @NonNull
    public final ImageButton buttonDashboard;

    /**
     * homeworkEditFragment, layoutToolbar, layoutContent and textTitle are accepted but not
     * stored.
     */
    public ScreenHomeworkBinding(@NonNull FrameLayout root, @NonNull ImageButton buttonBack,
                                  @NonNull ImageButton buttonDashboard, @NonNull FragmentContainerView homeworkEditFragment,
                                  @NonNull ConstraintLayout layoutToolbar, @NonNull FrameLayout layoutContent, @NonNull TextView textTitle) {
        this.root = root;
        this.buttonBack = buttonBack;
        this.buttonDashboard = buttonDashboard;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static ScreenHomeworkBinding bind(@NonNull View rootView) {
        // Arguments are evaluated left to right: the root cast runs before any lookup, and a
        // failing find throws before later ones run. Every result is cast to the parameter type it
        // fills.
        return new ScreenHomeworkBinding((FrameLayout) rootView, RequiredViews.find(rootView, R.id.buttonBack),
                RequiredViews.find(rootView, R.id.buttonDashboard), RequiredViews.find(rootView, R.id.homeworkEditFragment),
                RequiredViews.find(rootView, R.id.layoutToolbar), RequiredViews.find(rootView, R.id.layoutContent),
                RequiredViews.find(rootView, R.id.textTitle));
    }
}
