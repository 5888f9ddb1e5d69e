/*
 * Holds the correct-answer popup's ten views. These are a FrameLayout root, the positive button,
 * layouts for audios and images, a scroll view with its FrameLayout child, and texts for the
 * correct answer, the title and the wrong answer. There is no bind method; the public constructor
 * takes every view in field order and stores it unchanged. A builder must therefore look the views
 * up itself and pass them in exactly this order.
 */
package com.synoza.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.button.MaterialButton;
import com.synoza.views.ArabicTextView;

/**
 * Built by app.exercise.popup.CorrectAnswerBinder.
 */
public final class PopupExerciseCorrectAnswerBinding implements ViewBinding {

    @NonNull
    public final FrameLayout root;
    @NonNull
    public final MaterialButton buttonPositive;
    @NonNull
    public final LinearLayout layoutAudios;
    @NonNull
    public final ConstraintLayout layoutContent;
    @NonNull
    public final FlexboxLayout layoutImages;
    /**
     * scrollView and scrollViewChild are kept separately, so code can reach both the
     * NestedScrollView and the one frame it scrolls directly.
     */
    @NonNull
    public final NestedScrollView scrollView;
    @NonNull
    public final FrameLayout scrollViewChild;
    /**
     * ArabicTextView is the app's own view type, used here for the correct answer text.
     */
    @NonNull
    public final ArabicTextView textCorrectAnswer;
    @NonNull
    public final TextView textTitle;
    @NonNull
    public final TextView textWrong;

    public PopupExerciseCorrectAnswerBinding(@NonNull FrameLayout root, @NonNull MaterialButton buttonPositive,
            @NonNull LinearLayout layoutAudios, @NonNull ConstraintLayout layoutContent,
            @NonNull FlexboxLayout layoutImages, @NonNull NestedScrollView scrollView,
            @NonNull FrameLayout scrollViewChild, @NonNull ArabicTextView textCorrectAnswer,
            @NonNull TextView textTitle, @NonNull TextView textWrong) {
        this.root = root;
        this.buttonPositive = buttonPositive;
        this.layoutAudios = layoutAudios;
        this.layoutContent = layoutContent;
        this.layoutImages = layoutImages;
        this.scrollView = scrollView;
        this.scrollViewChild = scrollViewChild;
        this.textCorrectAnswer = textCorrectAnswer;
        this.textTitle = textTitle;
        this.textWrong = textWrong;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }
}
