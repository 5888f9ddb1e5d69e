/*
 * Keeps a FrameLayout root and a positive and a negative button for a footer layout. It is built
 * only through the constructor, and getRoot returns the root.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

public final class FooterButtonsBinding implements ViewBinding{

    @NonNull
    public final FrameLayout root;

    @NonNull
    public final MaterialButton btnPositive;

    @NonNull
    public final MaterialButton btnNegative;

    /**
     * Only root and the two buttons are kept in fields. btnPositive and btnNegative share a type,
     * so swapping them compiles and reverses the buttons.
     */
    public FooterButtonsBinding(@NonNull FrameLayout root, @NonNull MaterialButton btnPositive,
                                 @NonNull MaterialButton btnNegative, @NonNull FragmentContainerView body,
                                 @NonNull ConstraintLayout btnContainer) {
        this.root = root;
        this.btnPositive = btnPositive;
        this.btnNegative = btnNegative;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
