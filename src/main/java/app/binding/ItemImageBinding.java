/*
 * Wraps a layout whose single view is also its root. Each inflate factory loads one layout and
 * passes its root to the constructor that matches its type, which records that choice in viewType;
 * getRoot later uses viewType to cast rootView back.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import com.synoza.R;
import com.synoza.views.AudioView;
import com.synoza.views.GlideImageView;
import com.synoza.views.MyTouchImageView;

import java.util.Objects;

import androidx.viewbinding.ViewBinding;

/**
 * Binding whose only view is its root; viewType tells which view type the root is.
 */
public final class ItemImageBinding implements ViewBinding {
    /**
     * Set to 1 to 4 by the four constructors; getRoot's default branch handles 4.
     */
    public final int viewType;
    @NonNull
    public final Object rootView;

    public ItemImageBinding(@NonNull GlideImageView rootView) {
        viewType = 1;
        this.rootView = rootView;
    }

    public ItemImageBinding(@NonNull MaterialButton rootView) {
        viewType = 2;
        this.rootView = rootView;
    }

    public ItemImageBinding(@NonNull EditText rootView) {
        viewType = 3;
        this.rootView = rootView;
    }

    public ItemImageBinding(@NonNull MyTouchImageView rootView) {
        viewType = 4;
        this.rootView = rootView;
    }

    @NonNull
    public static ItemImageBinding inflatePdfPage(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that the inflater returns the page view itself; it is added to
        // parent only when attachToParent is true.
        View rootView = inflater.inflate(R.layout.item_pdf_page, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        // Throws NullPointerException with the message "rootView" if inflation gave no view.
        Objects.requireNonNull(rootView, "rootView");
        // The root of item_pdf_page must be a MyTouchImageView; this builds a viewType 4 instance.
        return new ItemImageBinding((MyTouchImageView) rootView);
    }

    @NonNull
    public static ItemImageBinding inflateCorrectAnswerImage(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View rootView = inflater.inflate(R.layout.item_correct_answer_image, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        Objects.requireNonNull(rootView, "rootView");
        // The root of item_correct_answer_image must be a GlideImageView; this builds a viewType 1
        // instance.
        return new ItemImageBinding((GlideImageView) rootView);
    }

    @NonNull
    @Override
    public View getRoot() {
        // Each case casts to the type its constructor stored, so the cast matches the object for
        // viewTypes 1 to 4.
        switch (viewType) {
            case 0: return (AudioView) rootView;
            case 1: return (GlideImageView) rootView;
            case 2: return (MaterialButton) rootView;
            case 3: return (EditText) rootView;
            default: return (MyTouchImageView) rootView;
        }
    }
}
