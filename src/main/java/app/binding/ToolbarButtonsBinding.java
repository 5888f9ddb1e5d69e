package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

public final class ToolbarButtonsBinding implements ViewBinding {

    @NonNull
    public final FrameLayout root;

    @NonNull
    public final ImageButton firstButton;

    @NonNull
    public final ImageButton secondButton;

    /**
     * body, btnContainer, frame and reviewText are accepted but not stored. firstButton and
     * secondButton take button1 and button2 in that order.
     */
    public ToolbarButtonsBinding(@NonNull FrameLayout root, @NonNull ImageButton button1,
                                  @NonNull ImageButton button2, @NonNull FragmentContainerView body,
                                  @NonNull ConstraintLayout btnContainer, @NonNull FrameLayout frame, @NonNull TextView reviewText) {
        this.root = root;
        this.firstButton = button1;
        this.secondButton = button2;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
