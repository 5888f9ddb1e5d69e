/*
 * Inflates and binds a single button item made of a FrameLayout holding a remove icon and a text
 * view. inflate builds the view tree, optionally attaches it to a parent and looks up both
 * children. It then constructs the binding with variant 0. getRoot and getRootView both resolve to
 * the same stored FrameLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.synoza.R;
import com.synoza.views.ArabicTextView;

import app.util.ViewBinder;

public final class ExerciseButtonItemBinding implements ViewBinding{

    // Layout variant this binding was created for.
    public final int variant;

    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final ImageView imageRemove;

    @NonNull
    public final ArabicTextView textView;

    /**
     * Both branches assign the same three arguments. Any variant value produces the same field
     * contents, and the value is only recorded.
     */
    public ExerciseButtonItemBinding(@NonNull FrameLayout rootView,
                                      @NonNull ImageView imageRemove, @NonNull ArabicTextView textView, int variant) {
        this.variant = variant;
        if (variant != 1) {
            this.rootView = rootView;
            this.imageRemove = imageRemove;
            this.textView = textView;
            return;
        }
        this.rootView = rootView;
        this.imageRemove = imageRemove;
        this.textView = textView;
    }

    /**
     * Every case of the switch returns rootView, so the result does not depend on variant.
     */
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

    /**
     * When attachToParent is true, parent must be non-null, because the view is added to it
     * directly.
     */
    @NonNull
    public static ExerciseButtonItemBinding inflate(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout params from parent
        // without attaching. Attachment is then done by the explicit addView below, which uses
        // those params.
        View root = inflater.inflate(R.layout.item_exercise9_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        int id;
        missingId: {
            id = R.id.imageRemove;
           @SuppressWarnings("all")
            ImageView imageRemove = (ImageView) ViewBinder.findChildViewById(root, id);
            if (imageRemove == null) {
                break missingId;
            }

            id = R.id.textView;
           @SuppressWarnings("all")
            ArabicTextView textView = (ArabicTextView) ViewBinder.findChildViewById(root, id);
            if (textView == null) {
                break missingId;
            }

            // The root is cast to FrameLayout, so the layout's top-level element must be a
            // FrameLayout. Otherwise this cast throws ClassCastException.
            return new ExerciseButtonItemBinding((FrameLayout) root, imageRemove, textView, 0);
        }
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
