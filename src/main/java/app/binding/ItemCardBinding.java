/*
 * Holds a card item made of a FrameLayout root, an image, a title and a subtitle. It is built only
 * through the constructor, which records a variant number. Both getRoot and getRootView return the
 * same stored FrameLayout.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemCardBinding implements ViewBinding {

    // Layout variant this binding was created for.
    public final int variant;

    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final ImageView image;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    /**
     * Both branches make identical assignments, so the variant value has no effect on the fields.
     * titleText and subtitleText share a type, so their argument order decides which text view
     * each field names.
     */
    public ItemCardBinding(@NonNull FrameLayout rootView,
                            @NonNull ImageView image, @NonNull TextView titleText, @NonNull TextView subtitleText,
                            int variant) {
        this.variant = variant;
        if (variant != 1) {
            this.rootView = rootView;
            this.image = image;
            this.titleText = titleText;
            this.subtitleText = subtitleText;
            return;
        }
        this.rootView = rootView;
        this.image = image;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    /**
     * Every case returns rootView. getRoot delegates here, so both accessors yield the same view.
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
}
