/*
 * bind looks up the status image, progress bar and counter text under the root with
 * ViewBinder.findChildViewById and hands them to the constructor, which stores them in final
 * fields; getRoot returns the root as given. A failed lookup leaves the labeled block early and
 * ends in a NullPointerException that names the missing id.
 */
package com.synoza.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.synoza.R;

import app.util.ViewBinder;

/**
 * The root is a LinearLayout. bind requires it to contain imageStatus, progressDeck and
 * textDeckCounters.
 */
public final class FragmentDeckProgressExerciseBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView imageStatus;

    @NonNull
    public final TextView textDeckCounters;

    @NonNull
    public final ProgressBar progressDeck;

    /**
     * The ProgressBar comes before the TextView here, unlike the order of the fields.
     */
    public FragmentDeckProgressExerciseBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageView statusIcon,
            @NonNull ProgressBar progressBar,
            @NonNull TextView counters) {
        this.rootView = rootView;
        this.imageStatus = statusIcon;
        this.progressDeck = progressBar;
        this.textDeckCounters = counters;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDeckProgressExerciseBinding bind(@NonNull View rootView) {
        // Example: if imageStatus is present and progressDeck is absent, the second check breaks
        // out while id equals R.id.progressDeck. The thrown message then names progressDeck, and
        // textDeckCounters is never looked up.
        int id;
        // Lookups run in a fixed order and stop at the first missing id. id still names that view
        // when the block is left.
        missingId: {
            id = R.id.imageStatus;
           // A view that is found under this id but is of another class throws ClassCastException
           // at the cast, not the missing-view error.
           @SuppressWarnings("all")
            ImageView statusIcon = (ImageView) ViewBinder.findChildViewById(rootView, id);
            if (statusIcon == null) {
                break missingId;
            }

            id = R.id.progressDeck;
           @SuppressWarnings("all")
            ProgressBar progressDeck = (ProgressBar) ViewBinder.findChildViewById(rootView, id);
            if (progressDeck == null) {
                break missingId;
            }

            id = R.id.textDeckCounters;
           @SuppressWarnings("all")
            TextView textDeckCounters = (TextView) ViewBinder.findChildViewById(rootView, id);
            if (textDeckCounters == null) {
                break missingId;
            }

            // The root is cast to LinearLayout, so any other root type throws ClassCastException.
            return new FragmentDeckProgressExerciseBinding((LinearLayout) rootView, statusIcon, progressDeck, textDeckCounters);
        }
        // getResourceName gives the full package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // This line is reached only through a break, so every exit of bind either returns a
        // complete binding or throws.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
