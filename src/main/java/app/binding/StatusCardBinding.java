/*
 * Covers six layout shapes with one class, one constructor per variant from 0 to 5. Each
 * constructor spreads its views over four Object fields in its own order, so the root ends up in
 * text for variants 0, 1 and 2 and in container for 3, 4 and 5. getRoot switches on variant to
 * read the right field, and any caller reading the other fields must cast according to variant.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.ortiz.touchview.TouchImageView;
import com.synoza.views.BadgeTextView;
import com.synoza.views.GlideImageView;

public final class StatusCardBinding implements ViewBinding {

    // Layout variant this binding was created for; selects which field holds the root.
    public final int variant;
    /**
     * The meaning of container, text, image and extra changes with variant. For example, text
     * holds a CircularProgressIndicator in variant 3 but the root layout in variant 0.
     */
    public final Object container;
    public final Object text;
    public final Object image;
    public final Object extra;

    /**
     * Variant 5 stores the text argument in extra and step in text, the reverse of their parameter
     * names.
     */
    public StatusCardBinding(@NonNull View container, @NonNull ImageView image, @NonNull TextView text,
            @NonNull TextView step) {
        this.variant = 5;
        this.container = container;
        this.image = image;
        this.extra = text;
        this.text = step;
    }

    public StatusCardBinding(@NonNull View container, @NonNull BadgeTextView text, @NonNull ImageView image,
            @NonNull TextView subtext) {
        this.variant = 4;
        this.container = container;
        this.text = text;
        this.image = image;
        this.extra = subtext;
    }

    public StatusCardBinding(@NonNull View container, @NonNull ImageView image,
            @NonNull CircularProgressIndicator progress, @NonNull TouchImageView imagePlay) {
        this.variant = 3;
        this.container = container;
        this.image = image;
        this.text = progress;
        this.extra = imagePlay;
    }

    /**
     * The ConstraintLayout argument, placed in text, is the view getRoot returns for variant 0.
     * The trailing View goes to container.
     */
    public StatusCardBinding(@NonNull ConstraintLayout statusContentLayout, @NonNull ImageView statusImage,
            @NonNull TextView statusText, @NonNull View root) {
        this.variant = 0;
        this.text = statusContentLayout;
        this.image = statusImage;
        this.extra = statusText;
        this.container = root;
    }

    /**
     * The FrameLayout root is placed in text, and getRoot's case 1 casts it back to FrameLayout.
     * The GlideImageView goes to container.
     */
    public StatusCardBinding(@NonNull FrameLayout root, @NonNull GlideImageView image,
            @NonNull ImageView progressGif, @NonNull TextView status) {
        this.variant = 1;
        this.text = root;
        this.container = image;
        this.image = progressGif;
        this.extra = status;
    }

    /**
     * The ConstraintLayout goes to text and serves as the root for variant 2. The LinearLayout
     * goes to image, and the second TextView goes to container.
     */
    public StatusCardBinding(@NonNull ConstraintLayout checkboxFiltered, @NonNull LinearLayout parent,
            @NonNull TextView imageProgress, @NonNull TextView checkbox) {
        this.variant = 2;
        this.text = checkboxFiltered;
        this.image = parent;
        this.extra = imageProgress;
        this.container = checkbox;
    }

    /**
     * text is cast to ConstraintLayout whatever the variant, so this only succeeds for variants 0
     * and 2. Any other variant throws ClassCastException.
     */
    @NonNull
    public ConstraintLayout getRootLayout() {
        switch (variant) {
            case 0:
                return (ConstraintLayout) text;
            default:
                return (ConstraintLayout) text;
        }
    }

    /**
     * Cases 3 and 4 fall through to default together with variant 5, so all three return
     * container, which those constructors filled with their first argument.
     */
    @Override
    @NonNull
    public View getRoot() {
        switch (variant) {
            case 1:
                return (FrameLayout) text;
            case 0:
                return getRootLayout();
            case 2:
                return getRootLayout();
            case 3:
            case 4:
            default:
                return (View) container;
        }
    }
}
