/*
 * Holds the views of an exercise layout and is filled only through its public constructor: the
 * caller finds each view and passes it in parameter order, and the constructor keeps eight of the
 * eleven in final fields. getRoot returns the root as given.
 */
package com.synoza.databinding;

import app.binding.AnswerButtonsBinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.flexbox.FlexboxLayout;
import com.synoza.views.ArabicTextView;

/**
 * The root is a LinearLayout. The included answer buttons arrive as a ready-made binding, not as a
 * view.
 */
public final class FragmentExercise11Binding implements ViewBinding{

    @NonNull
    public final LinearLayout root;

    /**
     * This is a binding rather than a View, so the answer buttons' own child views are reached
     * through it.
     */
    @NonNull
    public final AnswerButtonsBinding layoutAnswerButtons;

    @NonNull
    public final LinearLayout layoutSelectText;

    @NonNull
    public final LinearLayout layoutSelectAudio;

    @NonNull
    public final FlexboxLayout layoutSelectImage;

    @NonNull
    public final EditText editKeyboardAnswer;

    @NonNull
    public final View viewExamInterceptor;

    @NonNull
    public final ArabicTextView textTitle;

    /**
     * deckProgressExerciseFragment, exerciseQuestionFragment and layoutSelectAnswers are accepted
     * but not stored.
     */
    public FragmentExercise11Binding(@NonNull LinearLayout root,
                                  @NonNull FragmentContainerView deckProgressExerciseFragment, @NonNull EditText editKeyboardAnswer,
                                  @NonNull FragmentContainerView exerciseQuestionFragment, @NonNull AnswerButtonsBinding layoutAnswerButtons,
                                  @NonNull FrameLayout layoutSelectAnswers, @NonNull LinearLayout layoutSelectAudio, @NonNull FlexboxLayout layoutSelectImage,
                                  @NonNull LinearLayout layoutSelectText, @NonNull ArabicTextView textTitle, @NonNull View viewExamInterceptor) {
        // The parameters after root come in alphabetical order, while the fields are declared in
        // another order. layoutSelectAudio and layoutSelectText are both LinearLayout, and the two
        // FragmentContainerView parameters also share a type, so swapping either pair at a call
        // site still compiles but binds the wrong view.
        this.root = root;
        this.editKeyboardAnswer = editKeyboardAnswer;
        this.layoutAnswerButtons = layoutAnswerButtons;
        this.layoutSelectAudio = layoutSelectAudio;
        this.layoutSelectImage = layoutSelectImage;
        this.layoutSelectText = layoutSelectText;
        this.textTitle = textTitle;
        this.viewExamInterceptor = viewExamInterceptor;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
