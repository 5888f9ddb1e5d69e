/*
 * Holds a pending-exercise row. bind wraps a view that is already inflated, and the private
 * constructor looks up six children through RequiredViews.find. These are the level image, the
 * lock icon, and four texts for question, branch, deck and date.
 */
package com.synoza.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.synoza.R;
import com.synoza.views.GlideImageView;

/** The views of item_homework_pending_exercise, an exercise row of the pending homework list. */
public final class ItemHomeworkPendingExerciseBinding implements ViewBinding {

    /**
     * The root is private, unlike the child fields; getRoot is the only way to reach it.
     */
    @NonNull
    private final View rootView;
    @NonNull
    public final GlideImageView imageLevel;
    @NonNull
    public final ImageView imageLock;
    @NonNull
    public final TextView textQuestion;
    @NonNull
    public final TextView textBranchName;
    @NonNull
    public final TextView textDeckName;
    @NonNull
    public final TextView textDate;

    /**
     * This class has no inflate method, so the caller owns inflation and must pass in the row's
     * root view.
     */
    private ItemHomeworkPendingExerciseBinding(@NonNull View rootView) {
        this.rootView = rootView;
        imageLevel = RequiredViews.find(rootView, R.id.imageLevel);
        imageLock = RequiredViews.find(rootView, R.id.imageLock);
        textQuestion = RequiredViews.find(rootView, R.id.textQuestion);
        textBranchName = RequiredViews.find(rootView, R.id.textBranchName);
        textDeckName = RequiredViews.find(rootView, R.id.textDeckName);
        textDate = RequiredViews.find(rootView, R.id.textDate);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemHomeworkPendingExerciseBinding bind(@NonNull View rootView) {
        return new ItemHomeworkPendingExerciseBinding(rootView);
    }
}
