/*
 * bind casts the root to LinearLayout and hands the five views found by find to the private
 * constructor, which reads them by position. find is package-private and static, so the exercise 6
 * and 8 bindings reuse it for their own lookups.
 */
package com.synoza.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synoza.R;
import com.synoza.views.AudioView;
import com.synoza.views.GlideImageView;

public final class FragmentExerciseQuestionBinding implements ViewBinding {

    @NonNull
    public final LinearLayout root;

    @NonNull
    public final TextView text;

    @NonNull
    public final GlideImageView image;

    @NonNull
    public final AudioView audioView;

    @NonNull
    public final FragmentContainerView videoPlayerNewFragment;

    @NonNull
    public final View extraTheoryButton;

    /**
     * views[0] to views[4] follow bind's id order: text, image, audioView, videoPlayerNewFragment,
     * extraTheoryButton.
     */
    private FragmentExerciseQuestionBinding(@NonNull LinearLayout root, @NonNull View[] views) {
        this.root = root;
        this.text = (TextView) views[0];
        this.image = (GlideImageView) views[1];
        this.audioView = (AudioView) views[2];
        this.videoPlayerNewFragment = (FragmentContainerView) views[3];
        this.extraTheoryButton = views[4];
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentExerciseQuestionBinding bind(@NonNull View rootView) {
        return new FragmentExerciseQuestionBinding((LinearLayout) rootView, find(rootView,
                R.id.text, R.id.image, R.id.audioView, R.id.videoPlayerNewFragment, R.id.extraTheoryButton));
    }

    /**
     * Looks the ids up under rootView, in order; the first one missing throws with its name.
     */
    @NonNull
    static View[] find(@NonNull View rootView, int... ids) {
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // ViewBindings.findChildViewById looks among rootView's children, so an id carried by
            // rootView itself is not found.
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            // Example: with ids a and b where b is absent, a is found first and the throw then
            // names b. views never comes back with a null slot.
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        return views;
    }
}
