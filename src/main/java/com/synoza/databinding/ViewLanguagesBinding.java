/*
 * Adds the languages list layout into a parent and returns a binding whose root is that parent.
 * Its one view is the RecyclerView found among the parent's children. There is no bind method: the
 * lookup and the missing-view error are done inline in inflate.
 */
package com.synoza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synoza.R;

/**
 * Binding of view_languages, a merge layout: its list is LanguagesView's child.
 */
public final class ViewLanguagesBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final RecyclerView recyclerLanguages;

    private ViewLanguagesBinding(@NonNull View rootView, @NonNull RecyclerView recyclerLanguages) {
        this.rootView = rootView;
        this.recyclerLanguages = recyclerLanguages;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewLanguagesBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The views are attached to parent here, so the search that follows runs over parent's
        // children.
        inflater.inflate(R.layout.view_languages, parent);
        int id = R.id.recyclerLanguages;
        RecyclerView recyclerLanguages = ViewBindings.findChildViewById(parent, id);
        if (recyclerLanguages == null) {
            String missingId = parent.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new ViewLanguagesBinding(parent, recyclerLanguages);
    }
}
