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
     * container, buttons and frame are accepted but not stored. input holds the parameter named
     * edit, and overlay is the view passed last.
     */
    public FragmentExercise11Binding(@NonNull LinearLayout root,
                                  @NonNull FragmentContainerView container, @NonNull EditText edit,
                                  @NonNull FragmentContainerView buttons, @NonNull AnswerButtonsBinding answerButtons,
                                  @NonNull FrameLayout frame, @NonNull LinearLayout row, @NonNull FlexboxLayout flexbox,
                                  @NonNull LinearLayout footerRow, @NonNull ArabicTextView titleText, @NonNull View overlay) {
        this.root = root;
        this.editKeyboardAnswer = edit;
        this.layoutAnswerButtons = answerButtons;
        this.layoutSelectAudio = row;
        this.layoutSelectImage = flexbox;
        this.layoutSelectText = footerRow;
        this.textTitle = titleText;
        this.viewExamInterceptor = overlay;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
