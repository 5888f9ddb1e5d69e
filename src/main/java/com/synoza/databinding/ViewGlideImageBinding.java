/*
 * Attaches the image layout to a parent and finds its three views: a plain image, a zoomable
 * TouchImageView and a circular progress indicator. inflate adds the layout's views straight into
 * parent, then bind searches parent's children for them. The binding's root is therefore the
 * parent itself rather than a view of its own, and bind throws if any of the three views is
 * absent.
 */
package com.synoza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.ortiz.touchview.TouchImageView;
import com.synoza.R;

/**
 * Binding of view_glide_image, a merge layout: its views are GlideImageView's children.
 */
public final class ViewGlideImageBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final TouchImageView touchImageView;

    @NonNull
    public final CircularProgressIndicator sircularProgressIndicator;

    private ViewGlideImageBinding(@NonNull View rootView, @NonNull ImageView imageView,
                                  @NonNull TouchImageView touchImageView,
                                  @NonNull CircularProgressIndicator sircularProgressIndicator) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.touchImageView = touchImageView;
        this.sircularProgressIndicator = sircularProgressIndicator;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewGlideImageBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The two-argument inflate attaches the inflated views to parent, which is why bind is
        // given parent and not the returned view.
        inflater.inflate(R.layout.view_glide_image, parent);
        return bind(parent);
    }

    @NonNull
    public static ViewGlideImageBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the id being looked up, so a break leaves it at the first missing view.
        // For example, with imageView present and touchImageView absent, the message names
        // touchImageView, and sircularProgressIndicator is never looked up.
        missingId: {
            id = R.id.imageView;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.touchImageView;
            TouchImageView touchImageView = ViewBindings.findChildViewById(rootView, id);
            if (touchImageView == null) {
                break missingId;
            }

            id = R.id.sircularProgressIndicator;
            CircularProgressIndicator sircularProgressIndicator = ViewBindings.findChildViewById(rootView, id);
            if (sircularProgressIndicator == null) {
                break missingId;
            }

            return new ViewGlideImageBinding(rootView, imageView, touchImageView, sircularProgressIndicator);
        }
        // getResourceName turns the numeric id into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
