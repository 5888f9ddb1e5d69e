/*
 * Holds a single label TextView inside a FrameLayout root, along with a recorded variant. getRoot
 * returns the root through getRootView.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemLabelBinding implements ViewBinding{

    // Layout variant this binding was created for.
    public final int variant;

    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final TextView label;

    /**
     * The branch on variant assigns the same two fields either way, and the value is only stored.
     */
    public ItemLabelBinding(@NonNull FrameLayout rootView, @NonNull TextView label, int variant) {
        this.variant = variant;
        if (variant != 1) {
            this.rootView = rootView;
            this.label = label;
            return;
        }
        this.rootView = rootView;
        this.label = label;
    }

    @NonNull
    public FrameLayout getRootView() {
        switch (variant) {
            case 0:
                return rootView;
            default:
                return rootView;
        }
    }

    @Override
    @NonNull
    public View getRoot() {
        switch (variant) {
            case 0:
                return getRootView();
            default:
                return getRootView();
        }
    }
}
