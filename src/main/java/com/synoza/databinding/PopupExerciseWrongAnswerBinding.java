/*
 * Holds the wrong-answer popup's root, positive button, content layout and wrong-answer text, all
 * passed into the public constructor; no lookup happens here.
 */
package com.synoza.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

public final class PopupExerciseWrongAnswerBinding implements ViewBinding{

    @NonNull
    public final FrameLayout root;

    @NonNull
    public final MaterialButton buttonPositive;

    @NonNull
    public final LinearLayout layoutContent;

    @NonNull
    public final TextView textWrong;

    /**
     * The short parameter names map by position: button goes to buttonPositive, layout to
     * layoutContent, and text to textWrong.
     */
    public PopupExerciseWrongAnswerBinding(@NonNull FrameLayout root, @NonNull MaterialButton button,
                            @NonNull LinearLayout layout, @NonNull TextView text) {
        this.root = root;
        this.buttonPositive = button;
        this.layoutContent = layout;
        this.textWrong = text;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
