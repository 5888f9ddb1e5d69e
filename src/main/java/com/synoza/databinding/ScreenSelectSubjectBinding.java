/*
 * Binds screen_select_subject by looking up five required children from an id array and casting
 * each by index to the constructor's parameter type. The constructor stores all five with the root
 * FrameLayout.
 */
package com.synoza.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.synoza.R;
import com.synoza.views.GlideImageView;

/** View binding of screen_select_subject.xml. */
public final class ScreenSelectSubjectBinding implements ViewBinding {

    @NonNull
    public final FrameLayout root;

    @NonNull
    public final ImageButton buttonBack;

    /**
     * Typed as View, so any view class under buttonLanguage is accepted and bind passes it uncast.
     */
    @NonNull
    public final View buttonLanguage;

    @NonNull
    public final ImageView imageFlag;

    @NonNull
    public final GlideImageView imageLogo;

    @NonNull
    public final RecyclerView recyclerSubjects;

    public ScreenSelectSubjectBinding(@NonNull FrameLayout root, @NonNull ImageButton buttonBack, @NonNull View buttonLanguage, @NonNull ImageView imageFlag, @NonNull GlideImageView imageLogo, @NonNull RecyclerView recyclerSubjects) {
        this.root = root;
        this.buttonBack = buttonBack;
        this.buttonLanguage = buttonLanguage;
        this.imageFlag = imageFlag;
        this.imageLogo = imageLogo;
        this.recyclerSubjects = recyclerSubjects;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static ScreenSelectSubjectBinding bind(@NonNull View rootView) {
        // The order here fixes the indexes read below, from views[0] as buttonBack through
        // views[4] as recyclerSubjects; the loop throws on the first missing id.
        int[] ids = {R.id.buttonBack, R.id.buttonLanguage, R.id.imageFlag, R.id.imageLogo, R.id.recyclerSubjects};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // views[1] goes in without a cast because its parameter is plain View. The other casts and
        // the root's throw ClassCastException on a class mismatch, after every lookup has passed.
        return new ScreenSelectSubjectBinding((FrameLayout) rootView, (ImageButton) views[0], views[1], (ImageView) views[2], (GlideImageView) views[3], (RecyclerView) views[4]);
    }
}
