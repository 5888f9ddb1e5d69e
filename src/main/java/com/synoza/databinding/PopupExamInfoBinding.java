/*
 * Binds the exam info popup. The private constructor, reached only from bind, keeps the root
 * uncast. It fills the start and end buttons and three texts for deck name, exercise count and
 * time limit through BindingViews.require.
 */
package com.synoza.databinding;

import static app.binding.BindingViews.require;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.synoza.R;

/** Binding of popup_exam_info. */
public final class PopupExamInfoBinding implements ViewBinding {

    @NonNull
    public final View root;
    /**
     * Both buttons are typed only as View, so callers can rely on click handling but on no
     * button-specific API.
     */
    @NonNull
    public final View buttonStart;
    @NonNull
    public final View buttonEnd;
    @NonNull
    public final TextView textDeckName;
    @NonNull
    public final TextView textInfoExercises;
    @NonNull
    public final TextView textInfoTimeLimit;

    private PopupExamInfoBinding(@NonNull View rootView) {
        // No cast is made here, so any root view type is accepted.
        root = rootView;
        buttonStart = require(rootView, R.id.buttonStart);
        buttonEnd = require(rootView, R.id.buttonEnd);
        textDeckName = require(rootView, R.id.textDeckName);
        textInfoExercises = require(rootView, R.id.textInfoExercises);
        textInfoTimeLimit = require(rootView, R.id.textInfoTimeLimit);
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static PopupExamInfoBinding bind(@NonNull View rootView) {
        return new PopupExamInfoBinding(rootView);
    }
}
