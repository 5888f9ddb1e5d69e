/*
 * Wraps a single ArabicTextView that is itself the whole root of item_exercise3and5_word. inflate
 * builds it with variant 0, and getRoot and getTextView both return that same view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.synoza.R;
import com.synoza.views.ArabicTextView;

import java.util.Objects;

import androidx.viewbinding.ViewBinding;

public final class ArabicWordBinding implements ViewBinding {
    /**
     * Not read by inflate; any int is accepted, and values other than 0 to 2 fall to the default
     * branches.
     */
    public final int variant;
    @NonNull
    public final ArabicTextView textView;

    /**
     * variant is stored as given. Every branch keeps the same textView, so variant never
     * changes which view is returned.
     */
    public ArabicWordBinding(@NonNull ArabicTextView textView, int variant) {
        this.variant = variant;
        switch (variant) {
            case 0: this.textView = textView; break;
            case 1: this.textView = textView; break;
            case 2: this.textView = textView; break;
            default: this.textView = textView;
        }
    }

    @NonNull
    public static ArabicWordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent){
        // Inflating with attachToRoot false makes the inflater return the new root rather than
        // parent; the root is then added to parent by hand when asked.
        View root = inflater.inflate(R.layout.item_exercise3and5_word, parent, false);
        if(attachToParent) {
            parent.addView(root);
        }
        Objects.requireNonNull(root, "rootView");
        // The cast requires the layout's root element to be an ArabicTextView.
        return new ArabicWordBinding(((ArabicTextView) root), 0);
    }

    @NonNull
    @Override
    public ArabicTextView getRoot() {
        switch (variant) {
            case 0: return getTextView();
            case 1: return getTextView();
            default: return getTextView();
        }
    }

    public ArabicTextView getTextView() {
        switch (variant) {
            case 0: return textView;
            case 1: return textView;
            default: return textView;
        }
    }
}
