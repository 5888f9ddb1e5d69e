/*
 * Inflates and binds a deck row. inflate builds item_deck and adds it to the parent if asked. The
 * private constructor then fills five fields through BindingViews.require, from the
 * CircularSeekBar to the name and progress texts.
 */
package com.synoza.databinding;

import static app.binding.BindingViews.require;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.synoza.R;

import me.tankery.lib.circularseekbar.CircularSeekBar;

/** Binding of item_deck. */
public final class ItemDeckBinding implements ViewBinding {

    @NonNull
    public final View root;
    @NonNull
    public final CircularSeekBar circle;
    @NonNull
    public final View layoutCard;
    @NonNull
    public final View debugImageCheck;
    @NonNull
    public final TextView textName;
    @NonNull
    public final TextView textProgress;

    private ItemDeckBinding(@NonNull View rootView) {
        root = rootView;
        circle = require(rootView, R.id.circle);
        layoutCard = require(rootView, R.id.layoutCard);
        debugImageCheck = require(rootView, R.id.debugImageCheck);
        textName = require(rootView, R.id.textName);
        textProgress = require(rootView, R.id.textProgress);
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static ItemDeckBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false makes inflate return the row itself rather than the parent,
        // while the parent still supplies layout params. The binding therefore always wraps the
        // row.
        View root = inflater.inflate(R.layout.item_deck, parent, false);
        // Adding is skipped when parent is null, so a null parent with attachToParent true simply
        // yields a detached row.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new ItemDeckBinding(root);
    }
}
