/*
 * bind fetches six views under the root with FragmentExerciseQuestionBinding.find. The private
 * constructor unpacks the array by position, casting each view and wrapping the last one with
 * AnswerButtonsBinding.bind.
 */
package com.synoza.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.synoza.R;

import app.binding.AnswerButtonsBinding;

public final class FragmentExercise8Binding implements ViewBinding {

    @NonNull
    public final LinearLayout root;

    @NonNull
    public final TextView textTitle;

    @NonNull
    public final ConstraintLayout layoutWords;

    @NonNull
    public final Barrier barrierWordsBottom;

    @NonNull
    public final View viewVerticalLine;

    @NonNull
    public final View viewExamInterceptor;

    @NonNull
    public final AnswerButtonsBinding layoutAnswerButtons;

    /**
     * views must follow bind's id order, with textTitle first and layoutAnswerButtons last. The
     * constructor is private, so bind is the only place that builds this binding.
     */
    private FragmentExercise8Binding(@NonNull LinearLayout root, @NonNull View[] views) {
        this.root = root;
        this.textTitle = (TextView) views[0];
        this.layoutWords = (ConstraintLayout) views[1];
        this.barrierWordsBottom = (Barrier) views[2];
        this.viewVerticalLine = views[3];
        this.viewExamInterceptor = views[4];
        this.layoutAnswerButtons = AnswerButtonsBinding.bind(views[5]);
    }

    /**
     * The return type narrows ViewBinding's View to LinearLayout, so callers get the root without
     * a cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentExercise8Binding bind(@NonNull View rootView) {
        // The root is cast before find runs, so a root of another type fails first with
        // ClassCastException.
        return new FragmentExercise8Binding((LinearLayout) rootView, FragmentExerciseQuestionBinding.find(rootView,
                R.id.textTitle, R.id.layoutWords, R.id.barrierWordsBottom, R.id.viewVerticalLine,
                R.id.viewExamInterceptor, R.id.layoutAnswerButtons));
    }
}
