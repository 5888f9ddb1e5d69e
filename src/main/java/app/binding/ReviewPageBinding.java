/*
 * Holds a review page with an image, a text, a scrolling container and a footer under a
 * FrameLayout root. Two constructors set variant 1 or 0 and place their arguments into Object
 * fields in different orders. getRoot always returns the FrameLayout root.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.synoza.views.GlideImageView;

public final class ReviewPageBinding implements ViewBinding {

    // Layout variant this binding was created for.
    public final int variant;
    public final Object image;
    public final Object container;
    public final Object footer;
    public final FrameLayout root;
    public final TextView title;

    /**
     * The third argument's type picks the overload: a ScrollView selects this variant-1
     * constructor, and a TextView selects variant 0. Here the scroll view goes to container and
     * textAuthor goes to footer.
     */
    public ReviewPageBinding(@NonNull FrameLayout root, @NonNull GlideImageView imageReview,
            @NonNull ScrollView textReviewScroll, @NonNull TextView textReview,
            @NonNull TextView textAuthor) {
        this.variant = 1;
        this.root = root;
        this.image = imageReview;
        this.container = textReviewScroll;
        this.title = textReview;
        this.footer = textAuthor;
    }

    /**
     * In this variant the text comes third and the scroll container fourth, as a plain View. Both
     * are routed to the same fields as in variant 1.
     */
    public ReviewPageBinding(@NonNull FrameLayout root, @NonNull ImageView imageReview, @NonNull TextView textReview,
            @NonNull View textReviewScroll, @NonNull View textAuthor) {
        this.variant = 0;
        this.root = root;
        this.image = imageReview;
        this.title = textReview;
        this.container = textReviewScroll;
        this.footer = textAuthor;
    }

    /**
     * Every case returns root, and getRoot delegates here, so neither accessor depends on variant.
     */
    @NonNull
    public FrameLayout getRootLayout() {
        switch (variant) {
            case 0:
                return root;
            default:
                return root;
        }
    }

    @Override
    @NonNull
    public View getRoot() {
        switch (variant) {
            case 0:
                return getRootLayout();
            default:
                return getRootLayout();
        }
    }
}
