/*
 * Binds the words tab, a single-word card. It holds an image, source, transcription and
 * translation texts, an audio button with a circular progress indicator, and previous, learn and
 * next buttons. The private constructor, reached only from bind, casts the root to FrameLayout. It
 * then fills each field through BindingViews.require with the id of the same name, in declaration
 * order.
 */
package com.synoza.databinding;

import static app.binding.BindingViews.require;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.synoza.R;
import com.synoza.views.GlideImageView;

/** Binding of fragment_tab_words. */
public final class FragmentTabWordsBinding implements ViewBinding {

    @NonNull
    public final FrameLayout root;
    /**
     * This field is a plain View kept by its id alone; nothing in this binding gives it any
     * behavior.
     */
    @NonNull
    public final View viewInterceptor;
    @NonNull
    public final CircularProgressIndicator indicatorAudio;
    /**
     * GlideImageView is the app's own view type from com.synoza.views.
     */
    @NonNull
    public final GlideImageView imageWord;
    @NonNull
    public final TextView textSource;
    @NonNull
    public final TextView textTranscription;
    @NonNull
    public final TextView textTranslation;
    @NonNull
    public final MaterialButton buttonAudio;
    @NonNull
    public final MaterialButton buttonPrevious;
    @NonNull
    public final MaterialButton buttonLearn;
    @NonNull
    public final MaterialButton buttonNext;

    private FragmentTabWordsBinding(@NonNull View rootView) {
        // The cast comes before every lookup, so a wrong root type fails with ClassCastException
        // before require is ever called.
        root = (FrameLayout) rootView;
        viewInterceptor = require(rootView, R.id.viewInterceptor);
        indicatorAudio = require(rootView, R.id.indicatorAudio);
        imageWord = require(rootView, R.id.imageWord);
        textSource = require(rootView, R.id.textSource);
        textTranscription = require(rootView, R.id.textTranscription);
        textTranslation = require(rootView, R.id.textTranslation);
        buttonAudio = require(rootView, R.id.buttonAudio);
        buttonPrevious = require(rootView, R.id.buttonPrevious);
        buttonLearn = require(rootView, R.id.buttonLearn);
        buttonNext = require(rootView, R.id.buttonNext);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentTabWordsBinding bind(@NonNull View rootView) {
        return new FragmentTabWordsBinding(rootView);
    }
}
