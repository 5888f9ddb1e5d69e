/*
 * Fetches one required child view by id and throws with the id's resource name when that view is
 * absent.
 */
package com.synoza.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

/** Looks up the views a binding requires, failing like the bindings do on a missing one. */
public final class RequiredViews {

    private RequiredViews() {
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(@NonNull View rootView, int id) {
        View view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The generic cast is unchecked, so a view of the wrong class surfaces as a
        // ClassCastException where the caller assigns the result, not here.
        return (T) view;
    }
}
