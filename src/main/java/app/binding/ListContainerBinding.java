/*
 * Wraps a root view and one container, with three constructor overloads that each set a different
 * variant. Both fields are typed Object, so the container must be cast to the type its variant
 * implies: a FragmentContainerView for 0, a RecyclerView for 1 and a LinearLayout for 2.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ListContainerBinding implements ViewBinding{
    // Layout variant this binding was created for.
    public final int variant;
    public final Object root;
    public final Object container;

    /**
     * Java picks the overload from the arguments' static types at compile time. For example, a
     * View root with a LinearLayout container chooses this constructor and variant 2, while a
     * FrameLayout root with a RecyclerView still chooses variant 1.
     */
    public ListContainerBinding(@NonNull View root, @NonNull LinearLayout container) {
        this.variant = 2;
        this.root = root;
        this.container = container;
    }

    /**
     * Variant 0 casts to FrameLayout, which always holds because that constructor only accepts a
     * FrameLayout. Other variants return root as a plain View.
     */
    @Override
    @NonNull
    public View getRoot() {
        switch (variant) {
            case 0:
                return (FrameLayout) root;
            case 1:
                return (View) root;
            default:
                return (View) root;
        }
    }

    public ListContainerBinding(@NonNull View root, @NonNull RecyclerView container) {
        this.variant = 1;
        this.root = root;
        this.container = container;
    }

    public ListContainerBinding(@NonNull FrameLayout root, @NonNull FragmentContainerView container) {
        this.variant = 0;
        this.root = root;
        this.container = container;
    }
}
