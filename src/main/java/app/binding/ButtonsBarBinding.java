package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import i1.a_2;

public final class ButtonsBarBinding implements a_2 {
    @NonNull
    public final FrameLayout rootLayout;
    @NonNull
    public final ImageButton buttonLeft;
    @NonNull
    public final ImageButton buttonRight;

    /**
     * buttonLeft and buttonRight are both ImageButtons, so only the call order decides which is
     * left and which is right.
     */
    public ButtonsBarBinding(
            @NonNull FrameLayout rootLayout,
            @NonNull ImageButton buttonLeft,
            @NonNull ImageButton buttonRight,
            @NonNull FragmentContainerView unusedContainer,
            @NonNull ConstraintLayout unusedLayout,
            @NonNull FrameLayout unusedFrame,
            @NonNull TextView unusedText
    ) {
        this.rootLayout = rootLayout;
        this.buttonLeft = buttonLeft;
        this.buttonRight = buttonRight;
    }

    @NonNull
    @Override
    public View b() {
        // The root is the FrameLayout passed first.
        return rootLayout;
    }
}
