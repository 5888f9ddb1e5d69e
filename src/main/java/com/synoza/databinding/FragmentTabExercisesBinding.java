/*
 * Binds the exercises tab. bind casts the root to FrameLayout and passes three ids to
 * FragmentExerciseQuestionBinding.find, and the private constructor reads the array it returns by
 * position.
 */
package com.synoza.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.synoza.R;

public final class FragmentTabExercisesBinding implements ViewBinding {

    @NonNull
    public final FrameLayout root;

    /** The exam header, shown for an exam deck. */
    @NonNull
    public final View layoutExam;

    /** The exam time. */
    @NonNull
    public final TextView container;

    private FragmentTabExercisesBinding(@NonNull FrameLayout root, @NonNull View[] views) {
        this.root = root;
        // Index 0 fills layoutExam and index 1, cast to TextView, fills container; the third id
        // passed, layoutExercise, has no field here. The array must therefore hold at least two
        // entries, and the second must be a TextView.
        this.layoutExam = views[0];
        this.container = (TextView) views[1];
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentTabExercisesBinding bind(@NonNull View rootView) {
        return new FragmentTabExercisesBinding((FrameLayout) rootView,
                FragmentExerciseQuestionBinding.find(rootView, R.id.layoutExam, R.id.container, R.id.layoutExercise));
    }
}
