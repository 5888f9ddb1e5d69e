/*
 * Inflates and binds a homework answer photo. inflate builds layout_homework_edit_photo and adds
 * it to the parent on request. The private constructor then looks up the image and its remove icon
 * through RequiredViews.find.
 */
package com.synoza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.synoza.R;
import com.synoza.views.GlideImageView;

/** The views of layout_homework_edit_photo, a photo of a homework answer. */
public final class LayoutHomeworkEditPhotoBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    @NonNull
    public final GlideImageView image;
    @NonNull
    public final ImageView imageRemove;

    private LayoutHomeworkEditPhotoBinding(@NonNull View rootView) {
        this.rootView = rootView;
        image = RequiredViews.find(rootView, R.id.image);
        imageRemove = RequiredViews.find(rootView, R.id.imageRemove);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutHomeworkEditPhotoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false returns the photo view itself rather than the parent, while
        // still letting the parent supply layout params.
        View root = inflater.inflate(R.layout.layout_homework_edit_photo, parent, false);
        // The parent is not checked for null here, so passing attachToParent true requires a
        // non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return new LayoutHomeworkEditPhotoBinding(root);
    }
}
