/*
 * bind fetches seven views under the root with FragmentExerciseQuestionBinding.find, which throws
 * on the first missing id. It then casts them and passes them to the constructor, which keeps
 * seven of the nine in final fields. The answer buttons view is wrapped with
 * AnswerButtonsBinding.bind before it is stored.
 */
package com.synoza.databinding;

import app.binding.AnswerButtonsBinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.synoza.R;
import com.synoza.views.ArabicTextView;
import com.synoza.views.LetterDrawView;

public final class FragmentExercise6Binding implements ViewBinding{

    @NonNull
    public final LinearLayout root;

    @NonNull
    public final ImageView arm;

    @NonNull
    public final ImageView secondIcon;

    @NonNull
    public final AnswerButtonsBinding layoutAnswerButtons;

    @NonNull
    public final ArabicTextView textTitle;

    @NonNull
    public final LetterDrawView ltr;

    @NonNull
    public final View viewExamInterceptor;


    /**
     * deckProgressExerciseFragment and exerciseQuestionFragment are accepted but not stored.
     */
    public FragmentExercise6Binding(@NonNull LinearLayout root,
                                  @NonNull ImageView arm, @NonNull FragmentContainerView deckProgressExerciseFragment,
                                  @NonNull FragmentContainerView exerciseQuestionFragment, @NonNull ImageView secondIcon,
                                  @NonNull AnswerButtonsBinding answerButtons, @NonNull LetterDrawView letterDraw, @NonNull ArabicTextView titleText,
                                  @NonNull View overlay) {
        this.root = root;
        this.arm = arm;
        this.secondIcon = secondIcon;
        // The answer buttons are stored under the field name layoutAnswerButtons; letterDraw,
        // titleText and overlay likewise go into ltr, textTitle and viewExamInterceptor.
        this.layoutAnswerButtons = answerButtons;
        this.ltr = letterDraw;
        this.textTitle = titleText;
        this.viewExamInterceptor = overlay;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    /**
     * The layout has one arm image, which also fills the unread second icon.
     */
    @NonNull
    public static FragmentExercise6Binding bind(@NonNull View rootView) {
        // Each index follows this id order: 0 arm, 1 and 2 the two fragment containers, 3 answer
        // buttons, 4 ltr, 5 textTitle, 6 viewExamInterceptor. Adding an id in the middle shifts
        // every later index in the constructor call.
        View[] views = FragmentExerciseQuestionBinding.find(rootView, R.id.arm, R.id.deckProgressExerciseFragment,
                R.id.exerciseQuestionFragment, R.id.layoutAnswerButtons, R.id.ltr, R.id.textTitle, R.id.viewExamInterceptor);
        // The casts run only after find has found every id, so a view of the wrong class throws
        // ClassCastException rather than the missing-view NullPointerException.
        return new FragmentExercise6Binding((LinearLayout) rootView, (ImageView) views[0],
                (FragmentContainerView) views[1], (FragmentContainerView) views[2], (ImageView) views[0],
                AnswerButtonsBinding.bind(views[3]), (LetterDrawView) views[4], (ArabicTextView) views[5], views[6]);
    }
}
