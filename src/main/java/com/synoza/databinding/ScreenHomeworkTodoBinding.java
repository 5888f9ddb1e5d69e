/*
 * Binds screen_homework_todo in the same way: bind finds the two buttons plus
 * homeworkEditFragment, layoutToolbar, layoutContent and textTitle. The constructor keeps the root
 * FrameLayout and the two buttons and drops the other four.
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

/** The views of screen_homework_todo, the to-do screen: its two buttons over the answer form. */
public final class ScreenHomeworkTodoBinding implements ViewBinding {
    /**
     * rootLayout is the view given to bind itself, not a child found by id.
     */
    @NonNull
    public final FrameLayout rootLayout;
    @NonNull
    public final ImageButton buttonBack;
    @NonNull
    public final ImageButton buttonDashboard;

    /**
     * buttonBack and buttonDashboard are both ImageButtons, so only the call order decides which is
     * which.
     */
    public ScreenHomeworkTodoBinding(
            @NonNull FrameLayout rootLayout,
            @NonNull ImageButton buttonBack,
            @NonNull ImageButton buttonDashboard,
            @NonNull FragmentContainerView unusedContainer,
            @NonNull ConstraintLayout unusedLayout,
            @NonNull FrameLayout unusedFrame,
            @NonNull TextView unusedText
    ) {
        this.rootLayout = rootLayout;
        this.buttonBack = buttonBack;
        this.buttonDashboard = buttonDashboard;
    }

    @NonNull
    @Override
    public View getRoot() {
        // The root is the FrameLayout passed first.
        return rootLayout;
    }

    @NonNull
    public static ScreenHomeworkTodoBinding bind(@NonNull View rootView) {
        // The four dropped views are still looked up, so the layout must contain all six ids or
        // bind throws. The FrameLayout cast of the root is evaluated before any lookup, and each
        // found view must match its parameter type or a ClassCastException follows.
        return new ScreenHomeworkTodoBinding((FrameLayout) rootView, RequiredViews.find(rootView, R.id.buttonBack),
                RequiredViews.find(rootView, R.id.buttonDashboard), RequiredViews.find(rootView, R.id.homeworkEditFragment),
                RequiredViews.find(rootView, R.id.layoutToolbar), RequiredViews.find(rootView, R.id.layoutContent),
                RequiredViews.find(rootView, R.id.textTitle));
    }
}
