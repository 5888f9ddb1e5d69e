/*
 * Inflates and binds a task row. inflate builds item_mission_task and adds it to the parent on
 * request. The private constructor then looks up the badge image, the name, info and learned
 * texts, and the underline view through RequiredViews.find.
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

/** The views of item_mission_task, a task row under an open mission. */
public final class ItemMissionTaskBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    @NonNull
    public final ImageView imageBadge;
    @NonNull
    public final TextView textName;
    @NonNull
    public final TextView textInfo;
    @NonNull
    public final TextView textLearned;
    @NonNull
    public final View underline;

    private ItemMissionTaskBinding(@NonNull View rootView) {
        this.rootView = rootView;
        imageBadge = RequiredViews.find(rootView, R.id.imageBadge);
        textName = RequiredViews.find(rootView, R.id.textName);
        textInfo = RequiredViews.find(rootView, R.id.textInfo);
        textLearned = RequiredViews.find(rootView, R.id.textLearned);
        underline = RequiredViews.find(rootView, R.id.underline);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMissionTaskBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false makes inflate return the row itself, so the binding wraps
        // the row and not the parent, while the parent still supplies layout params.
        View root = inflater.inflate(R.layout.item_mission_task, parent, false);
        // The parent is not checked for null here, so passing attachToParent true requires a
        // non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return new ItemMissionTaskBinding(root);
    }
}
