/*
 * Inflates and binds a mission row. inflate builds item_mission and adds it to the parent on
 * request. The private constructor then looks up the mission image, name, description, learned
 * text and arrow through RequiredViews.find.
 */
package com.synoza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.synoza.R;

/** The views of item_mission, a mission row of the missions tab. */
public final class ItemMissionBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    @NonNull
    public final ImageView imageMission;
    @NonNull
    public final TextView textName;
    @NonNull
    public final TextView textDescription;
    @NonNull
    public final TextView textLearned;
    @NonNull
    public final ImageView imageArrow;

    private ItemMissionBinding(@NonNull View rootView) {
        this.rootView = rootView;
        imageMission = RequiredViews.find(rootView, R.id.imageMission);
        textName = RequiredViews.find(rootView, R.id.textName);
        textDescription = RequiredViews.find(rootView, R.id.textDescription);
        textLearned = RequiredViews.find(rootView, R.id.textLearned);
        imageArrow = RequiredViews.find(rootView, R.id.imageArrow);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMissionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false makes inflate return the row itself rather than the parent,
        // while still letting the parent supply layout params.
        View root = inflater.inflate(R.layout.item_mission, parent, false);
        // The parent is not checked for null here, unlike in ItemDeckBinding, so passing
        // attachToParent true requires a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return new ItemMissionBinding(root);
    }
}
